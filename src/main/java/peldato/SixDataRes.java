package peldato;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import zalrotra.Conversion;
import zalrotra.EndianConvert;

/**
 * SIX data response.
 * Data will be available as a raw data array, a textual data stream or
 * a table of records, depending on the type of data (properties)
 * received from the SIX Server.
 */
public class SixDataRes extends SixResponse
  implements Serializable
{
  private byte[] data;
  private boolean isText;
  private int records;          /* No. of records (this limits us to 2 billion records) */
  private Vector idList;        /* Record ID's added via add() */
  private int maxFields;	// Max no of fields per record
  boolean firstField = true;	// True when 1st (or only) field in current record is being added.

  SixDataRes(SixTransportPacket pkt, String[] cookie)
    throws SixException
  {
    super(DATA, pkt);

    setProperty("cookie", cookie);
    setProperty("type", pkt.getProperty("type"));
    setProperty("retry-after", pkt.getProperty("retry-after"));
    setProperty("sequence", pkt.getProperty("sequence"));

    data = pkt.getData();

    isText = contains("type", "text") ||
      contains("type", "xml");

    records = 0;
    maxFields = 0;
    
    if (!isText) {		// Table data.
      long dataLen;
      int fieldNo;
      boolean withSeq = (getStatus() == SixIntCodes.DATA_UPDATE);
      int ix = 0;

      // Transform the data to the running platform's endian mode
      // and count the records.
      try {
        ix = SixField.FT_LENGTH[SixField.FT_DWORD];
        for ( ; ix < data.length; records++) {
          if (withSeq) {
            EndianConvert.swap(data, ix, SixField.FT_LENGTH[SixField.FT_WORD]);
            ix += SixField.FT_LENGTH[SixField.FT_WORD];
          }
          EndianConvert.swap(data, ix, SixField.FT_LENGTH[SixField.FT_DWORD]);
          ix += SixField.FT_LENGTH[SixField.FT_DWORD];
          EndianConvert.swap(data, ix, SixField.FT_LENGTH[SixField.FT_WORD]);
          fieldNo = Conversion.getUInt(data, ix, SixField.FT_LENGTH[SixField.FT_WORD]);
          ix += SixField.FT_LENGTH[SixField.FT_WORD];
          if (fieldNo > maxFields) maxFields = fieldNo;
          for ( ; fieldNo > 0; fieldNo--) {
            EndianConvert.swap(data, ix, SixField.FT_LENGTH[SixField.FT_WORD]);
            ix += SixField.FT_LENGTH[SixField.FT_WORD];
            EndianConvert.swap(data, ix, SixField.FT_LENGTH[SixField.FT_WORD]);
            ix += SixField.FT_LENGTH[SixField.FT_WORD];
            EndianConvert.swap(data, ix, SixField.FT_LENGTH[SixField.FT_DWORD]);
            dataLen = Conversion.getULong(data, ix, SixField.FT_LENGTH[SixField.FT_DWORD]);
            ix += (SixField.FT_LENGTH[SixField.FT_DWORD] + dataLen);
          }
        }
      }
      catch (IndexOutOfBoundsException ioob) {
        throw new SixException(SixIntCodes.INTERNAL_SERVER_ERROR,
                               "SixDataRes length " + data.length +
                               ", ix " + ix + ". Error: " + ioob);
      }
    }

    idList = new Vector();
  }

  /**
   * Used internally to keep track of the record ID's related to this
   * response.
   */
  void add(int id)
  {
    idList.addElement(new Integer(id));
  }

  /**
   * Returns an Enumeration of the record ID's related to this response.
   */
  public Enumeration getIdList()
  {
    return idList.elements();
  }
  
  public boolean isTableData()
  {
    return !isText;
  }

  public boolean isTextData()
  {
    return isText;
  }

  /**
   * Get the no. of records in the cached data transfer.
   *
   * @return No. of records.
   */
  public int noOfRecords()
  {
    return records;
  }
  
  /**
   * Traverse the received record cache (if this is table data),
   * calling the specified method of <code>tblDataListener</code> for each
   * field in each record. The traversal stops when either all
   * records are traversed or <code>tblDataListener</code> returns
   * <code>false</code>.
   *
   * @param tblDataListener The object implementing
   * <code>SixTableDataObserver</code> to be used as a callback for each
   * table field in turn.
   * @param cargo Caller-specific attached data, piggy-backed onto each table
   * field.
   * @return false if the response doesn't contain table data, otherwise true.
   *
   * @throws SixException if the response cannot be parsed correctly.
   */
  public boolean traverse(SixTableDataObserver tblDataListener, Object cargo)
    throws SixException
  {
    if (!isTableData()) return false;

    int i, sixId, sixType;
    long length;
    int sequence;
    int ix = 0;
    boolean withSeq = (getStatus() == SixIntCodes.DATA_UPDATE);
    boolean more = true;
    
    try {
      for (i = records, ix = SixField.FT_LENGTH[SixField.FT_DWORD];
           i > 0 && more; i--) {
        // Sequence value reported when the data carries no sequence numbers.
        sequence = SixRecord.REC_FULL;
        if (withSeq) {
          sequence = Conversion.getUInt(data, ix, SixField.FT_LENGTH[SixField.FT_WORD]);
          ix += SixField.FT_LENGTH[SixField.FT_WORD];
        }
        long bdmId = Conversion.getULong(data, ix, SixField.FT_LENGTH[SixField.FT_DWORD]);
        ix += SixField.FT_LENGTH[SixField.FT_DWORD];
        int fieldNo = Conversion.getUInt(data, ix, SixField.FT_LENGTH[SixField.FT_WORD]);
        ix += SixField.FT_LENGTH[SixField.FT_WORD];
        if (fieldNo < 1) {
          // No values delivered for this particular object.
          more = tblDataListener.processTableData(bdmId, sequence, -1, -1, null, cargo);
          continue;
        } 
        firstField = true;
        for (; fieldNo > 0 && more; fieldNo--) {
          sixId = Conversion.getUInt(data, ix, SixField.FT_LENGTH[SixField.FT_WORD]);
          ix += SixField.FT_LENGTH[SixField.FT_WORD];
          sixType = Conversion.getUInt(data, ix, SixField.FT_LENGTH[SixField.FT_WORD]);
          ix += SixField.FT_LENGTH[SixField.FT_WORD];
          length = Conversion.getULong(data, ix, SixField.FT_LENGTH[SixField.FT_DWORD]);
          ix += SixField.FT_LENGTH[SixField.FT_DWORD];
          more = tblDataListener.processTableData(bdmId, sequence, sixId,
                                                  sixType, create(sixType, ix, length), cargo);
          ix += length;
          firstField = false;
        }
      }
    }
    catch (IndexOutOfBoundsException ioob) {
      throw new SixException(SixIntCodes.INTERNAL_SERVER_ERROR,
                             "Data response invalid: " + ioob);
    }
    // It's true even if the listener stopped the traversal.
    return true;
  }

  /**
    Returns the raw data for this response.
    
    @return Raw data.
   */
  public byte[] getData()
  {
    return data;
  }

  /**
   * Generate a BufferedReader for text transfers. The data will be decoded
   * using the default character encoding.
   */
  public BufferedReader getTextStream()
  {
    if (!isTextData()) return null;

    ByteArrayInputStream bais = new ByteArrayInputStream(data);
    InputStreamReader isr;

    isr = new InputStreamReader(bais);
    return new BufferedReader(isr);
  }

  /**
   * Generate a BufferedReader for text transfers. The data will be decoded
   * using the specified character encoding.
   */
  public BufferedReader getTextStream(String encoding)
    throws UnsupportedEncodingException
  {
    if (!isTextData()) return null;

    ByteArrayInputStream bais = new ByteArrayInputStream(data);
    InputStreamReader isr;

    isr = new InputStreamReader(bais, encoding);
    return new BufferedReader(isr);
  }

  /**
   * Returns the parsed data for this response (i.e., a list of records).
   * 
   * @return null if the response is text transfer data or the table data
   * could not be parsed.
   */
  public SixTableData create()
  {
    if (!isTableData()) return null;

    class Builder implements SixTableDataObserver
    {
      SixTableData table;
      SixException err;
      private SixRecord lastStoredRec = null;

      Builder()
      {
        table = new SixTableData(noOfRecords());
        err = null;
      }
      
      public boolean processTableData(long bdmId, int seq, int sixId, int sixType,
                                      Object value, Object cargo)
      {
        // Objects delivered without any values show up here
        // with sixId having the value '-1'.
        if (sixId == -1) {
          SixRecord rec = new SixRecord(bdmId, seq, 0);
          table.add(rec);
          lastStoredRec = rec;
          return true;
        }
        try {
          SixField fld = new SixField(sixId, sixType, value);
          if (lastStoredRec == null || lastStoredRec.getId() != bdmId || firstField) {
            // Make sure this record has room for as many fields as
            // the largest record read.
            lastStoredRec = new SixRecord(bdmId, seq, maxFields);
            table.add(lastStoredRec);
          }
          lastStoredRec.add(fld);
        }
        catch (SixException se) {
          err = se;
          return false;
        }
        return true;
      }
    }

    Builder builder = new Builder();
    try {
      traverse(builder, null);
    }
    catch (SixException se) {
      return null;
    }
      
    // Successfuly traversed ?
    return (builder.err == null ? builder.table : null);
  }

  private Object create(int sixType, int ix, long length)
    throws IndexOutOfBoundsException
  {
    if (length <= 0) {
      return null;
    }
    byte[] bts;
    switch (sixType) {
    case SixField.FT_BOOL:
      return new Boolean(Conversion.getBoolean(data, ix));
    case SixField.FT_SYMBOL:
    case SixField.FT_BYTE:
    case SixField.FT_WORD:
      bts = new byte[SixField.FT_LENGTH[sixType]];
      System.arraycopy(data, ix, bts, 0, bts.length);
      EndianConvert.swap(bts, 0, bts.length);
      return new Integer(Conversion.getUInt(bts, 0, bts.length));
    case SixField.FT_DWORD:
      bts = new byte[SixField.FT_LENGTH[sixType]];
      System.arraycopy(data, ix, bts, 0, bts.length);
      EndianConvert.swap(bts, 0, bts.length);
      return new Long(Conversion.getULong(bts, 0, bts.length));
    case SixField.FT_LONG:
    case SixField.FT_SHORT:
      bts = new byte[SixField.FT_LENGTH[sixType]];
      System.arraycopy(data, ix, bts, 0, bts.length);
      EndianConvert.swap(bts, 0, bts.length);
      return new Long(Conversion.getSInt(bts, 0, bts.length));
    case SixField.FT_FLOAT:
      bts = new byte[SixField.FT_LENGTH[sixType]];
      System.arraycopy(data, ix, bts, 0, bts.length);
      EndianConvert.swap(bts, 0, bts.length);
      return new Double(Conversion.getDouble(bts, 0));
    case SixField.FT_LINK:
    case SixField.FT_STRING:
      // length includes terminating zero. Don't store it.
      return Conversion.getString(data, ix, (int)length - 1);
    case SixField.FT_TIMESTAMP:
      // Already in big-endian order => no conversion necessary !
      bts = new byte[SixField.FT_LENGTH[sixType]];
      System.arraycopy(data, ix, bts, 0, bts.length);
      return new SixTimeStamp(bts, 0);
    default:
      return null;
    }
  }
}
