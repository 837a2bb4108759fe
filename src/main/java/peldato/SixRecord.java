package peldato;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A record consisting of an id, the kind of update and a sequence of fields.
 * @invar the content of fields is a valid Vector of SixField
 */
public class SixRecord implements Serializable {

  /**
   * Record is a new one.
   */
  final public static int REC_NEW = 0;

  /**
   * Record changed.
   */
  final public static int REC_CHANGED = 1;

  /**
   * Record deleted.
   */
  final public static int REC_DELETED = 2;

  /**
   * All fields are returned.
   */
  final public static int REC_FULL = 4;

  /**
   * A numeric id for the record
   */
  private long recId;

  /**
   * Kind of update: REC_NEW,
   * REC_CHANGED, REC_DELETED, REC_FULL
   */
  private int updKind;

  /**
   * A sequence of fields containing the content.
   */
  private Vector fields;

  /**
   * Constructor. Creates a new record.
   * @param recId a numeric id for the record
   * @param updKind the kind of update
   * @param field the first (or only) field of the record
   *
   * @postcondition <code>getId() == recId</code>
   * @postcondition <code>getUpdKind() == updKind</code>
   * @postcondition <code>noOfFields() == (field == null ? 0 : 1)</code>
   *
   */
  public SixRecord(long recId, int updKind, SixField field) {
    // Capacity 0 selects the default Vector capacity; a null field leaves the record empty.
    this(recId, updKind, 0);
    if (field != null) {
      fields.addElement(field);
    }
  }

  /**
   * Constructor. Creates a new record.
   * @param recId a numeric id for the record
   * @param updKind the kind of update
   * @param fields the first fields of the record
   *
   * @postcondition <code>getId() == recId</code>
   * @postcondition <code>getUpdKind() == updKind</code>
   * @postcondition <code>noOfFields() == (fields == null ? 0 : fields.length)</code>
   *
   */
  public SixRecord(long recId, int updKind, SixField[] fields) {
    // Null entries inside the array are added like any other field.
    this(recId, updKind, fields == null ? 0 : fields.length);
    if (fields != null) {
      for (int i = 0; i < fields.length; i++) {
        this.fields.addElement(fields[i]);
      }
    }
  }

  /**
   * Constructor. Creates a new, empty record.
   * @param recId a numeric id for the record
   * @param updKind the kind of update
   * @param initialCapacity the initial capacity of the number of fields;
   *   values <= 0 use the default capacity
   *
   * @postcondition <code>getId() == recId</code>
   * @postcondition <code>getUpdKind() == updKind</code>
   * @postcondition <code>noOfFields() == 0</code>
   *
   */
  public SixRecord(long recId, int updKind, int initialCapacity) {
    this.recId = recId;
    this.updKind = updKind;
    // Vector rejects a negative capacity with IllegalArgumentException, so values <= 0 fall back
    // to the default.
    if (initialCapacity > 0) {
      fields = new Vector(initialCapacity);
    } else {
      fields = new Vector();
    }
  }

  /**
   * Appends a field to the record.
   */
  public void add(SixField field) {
    // No check is made; null is stored as given.
    fields.addElement(field);
  }

  /**
   *
   * @return the id of the record
   */
  public long getId() {
    return recId;
  }

  /**
   *
   * @return the kind of update
   */
  public int getUpdKind() {
    return updKind;
  }

  /**
   *
   * @return a sequence of fields with the
   *         content of the record
   */
 public Enumeration elements() {
    return fields.elements();
 }

 /**
   *
   * @return the number of fields
   */
  public int noOfFields() {
    return fields.size();
  }

 /**
  * Compares this SixRecord instance with the specified SixRecord instance.
  * @param record the SixRecord instance to be related to this instance
  * @return <code>true</code>, if the record ids, the kinds of update, the numbers of fields
  *         and the field objects (compared in order) of this instance
  *         and the specified instance are equal;
  *         <code>false</code> otherwise.
  */
  public boolean equals(SixRecord record) {
    // The parameter is a SixRecord, so this overloads rather than overrides Object.equals; calls
    // through Object, such as those made by collections, still compare identity. Fields are
    // compared by position, so the same fields in another order are unequal. A null field equals
    // only a null field.
    if ((record == null) || (recId != record.recId)
      || (updKind != record.updKind)
      || (fields.size() != record.fields.size())) {
      return false;
    } else {
      for (int i = 0; i < fields.size(); i++) {
        SixField field = (SixField)(fields.elementAt(i));
        if (field == null ? record.fields.elementAt(i) != null
            : !field.equals((SixField)(record.fields.elementAt(i)))) {
          return false;
        }
      }
      return true;
    }
  }
}
