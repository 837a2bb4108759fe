package peldato;

import java.util.Enumeration;
import java.util.Vector;

import zalrotra.Conversion;
import zalrotra.EndianConvert;

/**
  * A data structure for comfortably handling bulks of
  * records.
  * <p>A SixTableData instance could be for example the result of
  * a table query request.</p>
  * @invar the content of records is a valid Vector of SixRecord
  */
public class SixTableData {

  private Vector records;

  /**
   * Constructor. Creates a new SixTableData instance with a given
   * number of SixRecord objects.
   * @param records the records to be put into the SixTableData instance
   *
   * @postcondition <code>noOfRecords() == (records == null ? 0 : records.length)</code>
   */
  public SixTableData(SixRecord[] records) {
    // A null array yields an empty table.
    this(records, 0, records == null ? 0 : records.length);
  }

  /**
   * Constructor. Creates a new SixTableData instance with a given
   * number of SixRecord objects.
   * @param records the records to be put into the SixTableData instance
   * @param from the index of the first SixRecord object in <code>records</code>
   *             to be stored into the SixTableData object; nothing is stored if <code>from < 0</code>
   * @param to the number of SixRecord objects starting at <code>from</code> to
   *           store into the SixTableData object
   *
   * @postcondition <code>
   *                  (<pre defeat-comment-stripping="true">
   *                   - pre: from >= 0 && from < records.length
   *                   - pre: to > 0 && to <= (records.length - from)
   *                   - postcondition: noOfRecords() == to
   *                   else if:
   *                   - pre: to > 0 && to > (records.length - from)
   *                   - postcondition: noOfRecords() == records.length - from
   *                 </pre>)
   *               </code>
   * @postcondition <code>
   *                  (<pre defeat-comment-stripping="true">
   *                   - pre: from >= records.length
   *                   - postcondition: noOfRecords() == 0
   *                 </pre>)
   *               </code>
   */
  public SixTableData(SixRecord[] records, int from, int to) {
    // The capacity is the whole array length, even when from and to select fewer records.
    this(records == null ? 0 : records.length);
    // to is a count, not an end index, and is cut off at the end of the array: with 5 records,
    // from 3 and to 10, records 3 and 4 are stored. A negative from, or a to <= 0, stores nothing.
    if ((records != null) && (from >= 0)) {
      int count = 0;
      while ((count < to) && (from + count < records.length)) {
        this.records.addElement(records[from + count]);
        count++;
      }
    }
  }

  /**
   * Constructor. Creates a new, empty SixTableData instance.
   * @param initialCapacity the number of SixRecord objects to prepare
   *                        the new SixTableData instance for
   *
   * @postcondition <code>noOfRecords() == 0</code>
   */
  public SixTableData(int initialCapacity) {
    // values <= 0 use the default capacity
    if (initialCapacity > 0) {
      records = new Vector(initialCapacity);
    } else {
      records = new Vector();
    }
  }

  /**
    * Appends the specified SixRecord to the end of this Table.
    *
    * @param record the SixRecord containing the content of a single record
    *
    * @postcondition <code>noOfRecords() == noOfRecords'.pre + 1</code>
    *
    */
  public void add(SixRecord record) {
    records.addElement(record);
  }

  /**
   *
   * @return a sequence of SixRecord objects
   */
 public Enumeration elements() {
    return records.elements();
 }

 /**
   *
   * @return the number of SixRecord objects
   */
  public int noOfRecords() {
    return records.size();
  }

 /**
   * Compares this SixTableData instance with the specified SixTableData instance.
   * @param data the SixTableData instance to be related to this instance
   * @return <code>true</code>, if the number of SixRecord objects of this instance
   *         and the specified instance are equal and the records, compared in order,
   *         are equal;
   *         <code>false</code> otherwise.
   */
  public boolean equals(SixTableData data) {
    // The parameter is a SixTableData, so this overloads rather than overrides Object.equals.
    // Records are compared by position, so the same records in another order are unequal.
    if ((data == null) || (records.size() != data.records.size())) {
      return false;
    } else {
      for (int i = 0; i < records.size(); i++) {
        if (!((SixRecord)(records.elementAt(i))).equals((SixRecord)(data.records.elementAt(i)))) {
          return false;
        }
      }
      return true;
    }
  }

  /**
   * Appends to whatever data the packet already holds: the record count, then for each record its
   * id (4 bytes) and field count (2) and, for each field, the id (2), the type (2), the value's
   * length (4, 0 for a null value) and field.toBytes(). Every count, id and length is byte-swapped,
   * and field ids and types are cut to 2 bytes.
   */
  void store(SixTransportPacket packet) {
    /* Number of records (4 bytes), appended
     * to the end of the payload
     * in swapped byte order */
    packet.putData(EndianConvert.swap(Conversion.toBytes(noOfRecords()), 0, 4));

    Enumeration iter;
    SixRecord record;
    Enumeration iterField;
    /* Enumerate all records */
    iter = elements();

    while (iter.hasMoreElements()) {
      record = (SixRecord)iter.nextElement();
      // Fields are written in the record's own order, which a reader must follow.
      iterField = record.elements();

      //id of the record
      packet.putData(EndianConvert.swap(Conversion.toBytes((int)record.getId()), 0, 4));
      //number of fields of the record
      packet.putData(EndianConvert.swap(Conversion.toBytes(record.noOfFields(), 2), 0, 2));

      /* Enumerate all fields */
      while (iterField.hasMoreElements()) {
        SixField field = (SixField)iterField.nextElement();
        packet.putData(EndianConvert.swap(Conversion.toBytes(field.getId(), 2), 0, 2));
        packet.putData(EndianConvert.swap(Conversion.toBytes(field.getType(), 2), 0, 2));
        byte[] value = field.toBytes();
        packet.putData(EndianConvert.swap(Conversion.toBytes(value == null ? 0 : value.length), 0, 4));
        packet.putData(value);
      }
    }
  }
}
