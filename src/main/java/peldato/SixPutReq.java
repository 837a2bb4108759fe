package peldato;

/**
 * A PUT request carrying either table data or text data.
 */
public class SixPutReq extends SixRequest {

  /**
   * Each constructor sets at most one of tableData and textData; with null data, neither
   * isTableData nor isTextData is true.
   */
  private SixId id;

  private SixTableData tableData = null;

  private String textData = null;

  /**
   * Constructor.
   * @param id the SixId
   * @param tableData the SixTableData
   *
   * @postcondition <code>getId() == id</code>
   * @postcondition <code>!isTextData()</code>
   * @postcondition <code>isTableData() == (tableData != null)</code>
   */
  public SixPutReq(SixId id, SixTableData tableData) {
    super(PUT);
    this.id = id;
    this.tableData = tableData;
  }

  /**
   * Constructor.
   * @param id the SixId
   * @param textData the data as a String
   *
   * @postcondition <code>getId() == id</code>
   * @postcondition <code>isTextData() == (textData != null)</code>
   * @postcondition <code>!isTableData()</code>
   */
  public SixPutReq(SixId id, String textData) {
    super(PUT);
    this.id = id;
    this.textData = textData;
  }

  /**
   *
   * @return the SixId
   */
  public SixId getId() {
    return id;
  }

  /**
   * Returns true if the request stores table data.
   * If this method returns true, getTableData() can be used
   * to get the bulk data.
   *
   * @return the information whether table data is stored
   */
 public boolean isTableData() {
    return tableData != null;
  }

  /**
   * Returns true if the request stores text data.
   * If this method returns true, getTextData() can be used
   * to get the bulk data.
   *
   * @return the information whether text data is stored
   */
 public boolean isTextData() {
    return textData != null;
  }

  /**
   *
   * @return the SixTableData
   */
  public SixTableData getTableData() {
    return tableData;
  }

 /**
   *
   * @return the text data
   */
  public String getTextData() {
    return textData;
  }



  /**
   * The formatted String representation.
   *
   * Overrides SixRequest.toString
   * @return a formatted String representation
   * @postcondition <code>
   *                  super.toString()
   *                  + ": " + getId()
   *                </code>
   */
  public String toString() {
    return super.toString() + ": " + id;
  }

  /**
   * Creates a request on basis of this PUT request.
   * @return a new SixPutReq without id and data that carries the cookie of this request.
   */
  protected SixRequest extract() {
    // The casts select the table-data constructor; a bare null would match both constructors and
    // not compile.
    SixRequest result = new SixPutReq((SixId)null, (SixTableData)null);
    result.setProperty("cookie", getPropertyValue("cookie"));
    return result;
  }

  /**
   * Builds the transport packet for this request.
   * @param cookie the cookie to send with the request
   * @return the packet, prepared to be sent
   */
  SixTransportPacket create(int cookie) {
    SixTransportPacket result = new SixTransportPacket();
    result.putCommand(getCmdIdStr());
    result.putProperty("cookie", "" + cookie);
    // The id is the command parameter; the data holds only the table or text data.
    result.putCmdParam(getId().toString());
    if (isTableData()) {
      result.putProperty("type", "table");
      tableData.store(result);
    } else {
      // Every request without table data is sent with type "text"; null data sends none.
      result.putProperty("type", "text");
      // getBytes uses the platform default charset.
      if (isTextData()) {
        result.putData(textData.getBytes());
      }
    }
    result.prepareToSend();
    return result;
  }
}
