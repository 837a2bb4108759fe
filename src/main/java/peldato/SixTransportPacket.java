package peldato;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A class that retreive the structure of a sIX protocol packet.<br>
 * <p><b>Responsibilities:</b> Semi-interpreting the incoming packets according to sIX
 *   specification, forming a sIX packet from structural parts, aka. packet encapsulation.
 * <p>
 *
 * <p>
 * Transfer packet object (TPO) or Transport Packet for short, is used to encapsulate the client request
 * (and server response) for further transfer over a Transport Service.
 * All manipulations with packet in below layer (TCP/IP or other network service) are based on the TPO.
 * TPO derives the format and the structure of a sIX application protocol delimiter.
 * In this 0.5 specification protocol command and response messages have five parts.
 * <pre><code>
 * Fig 3. The format and structure of TPO is given bellow :
 *
 * Example A : A request sent over a Transport connection.
 * LOGIN 0.5 someuser secret.2 Intelligent
 * Client: Some Client
 * Language: English
 *
 * Object: Example A ( A request)
 *           { Command = "LOGIN"
 *             CmdParams = "0.5 someuser secret.2 Intelligent"
 *             Properties = ( "Client: Some Client",
 *                            "Language: English"
 *           }
 *
 * Example B : A response sent over a Transport connection.
 *
 * 200 OK
 * UTCtime: 20030219-14:12:43
 *
 * Object: Example B ( A response)
 *          { ReturnCode = "200"
 *            ReturnCodeDescription = "OK"
 *            Properties = ("UTCtime: 20030219-14:12:43")
 *          }
 *
 * Example C : A message received over a Transport connection.
 *
 * 502 Multicast
 * MessageType: /0.5/contentselectors/message
 * UtcTime: 20030326-12:37:43
 * Priority: 0
 * Language: English
 *
 * DCHP MESSAGE
 *
 * Object: Example C ( A message)
 *         { ReturnCode = "502"
 *           ReturnCodeDescription = "Multicast"
 *           Properties = ( "MessageType: /0.5/contentselectors/message",
 *                          "UtcTime: 20030326-12:37:43",
 *                          "Priority: 0",
 *                          "Language: English")
 *          Data = "DCHP MESSAGE"
 *        }
 * </pre>
 * </code>
 * <ul>
 * <li><code>ReturnCode</code> and <code>ReturnCodeDescription</code> fields are reserved to store corresponding information
 * coming from requested service;
 * <li><code>Properties</code> field is reserved to store user filed (version, userpassword, customerid and etc.)
 * and other properties (signature, information about required validity periods, etc.);
 * <li><code>Data</code> field is reserved to store business information object encapsulated into the packet.
 * </ul>
 * Different response/request patterns are derived from this TPO.
 *
 * <p>Data field is space reserved for business information object. It is represented as
 * <code>Vector</code> of (<code>BlockOfData</code>)s.<br>
 */
public class SixTransportPacket
{
    // static variables that represents the different commands in the specification
    public static final String LOGIN = "LOGIN";
    public static final String LOGOUT = "LOGOUT";
    public static final String GET = "GET";
    public static final String SUBSCRIBE = "SUBSCRIBE";
    public static final String UNSUBSCRIBE = "UNSUBSCRIBE";
    public static final String PUT = "PUT";
    public static final String CREATE = "CREATE";
    public static final String DELETE = "DELETE";

  // variables

  /**
   * Return code of packet.
   */
  private StringBuffer returnCode = new StringBuffer();
  /**
   * Return code description.
   */
  private StringBuffer returnCodeDescription = new StringBuffer();
  /**
   * SIX command.
   */
  private StringBuffer command = new StringBuffer();

  /**
   * Cmd params.
   * Command params are separated by single space.
   * The params containing a space are enclosed by the quotation mark.
   *
   * Example:
   * Command params of 5 params: CMDNAME P1 "P2 P2" "P3 P3 P3"  "" P5
   */
  private StringBuffer cmdParameters = new StringBuffer();

  /**
   * Additional properties as One Name-Value per line.
   */
  private  StringBuffer properties = new StringBuffer();

  /**
   * Data-block.
   * The data is divided by BlockOfData elements.
   */
  private Vector blocks = new Vector();

  /**
   * Indicates whether the packet is prepared to send (closed for changes).
   */
  private boolean prepared = false;


  /**
   * Constructor.
   */
  public SixTransportPacket()
  {
  }


  /**
   * Sets the return code of packet.
   */
  public void putReturnCode(String _rc)
  {
      // The put methods append rather than replace. After prepareToSend, every put method is
      // ignored.
      if (!prepared) {
          returnCode.append(_rc);
      }
  }


  /**
   * Retuns return code of this packet.
   */
  public String getReturnCode()
  {
    return returnCode.toString();
  }


  /**
   * Sets the return code description of packet.
   */
  public void putReturnCodeDesc(String _rcDesc)
  {
      if (!prepared) {
          returnCodeDescription.append(_rcDesc);
      }
  }


  /**
   * Returns return code description of this packet.
   */
  public String getReturnCodeDesc()
  {
    return returnCodeDescription.toString();
  }


  /**
   * Sets command of packet.
   */

  public void putCommand( String cmd )
  {
      if (!prepared) {
          command.append(cmd);
      }
  }


  /**
   * Returns command of this packet.
   */
  public String getCommand()
  {
    return command.toString();
  }


  /**
   * Sets a command parameter.
   * String parameters are extended by the quotation mark if the string contains space.
   * Invalid parameter is ignored.
   */
  public void putCmdParam(String param )
  {
      // Null parameters are skipped. A parameter containing a space is wrapped in quotes, e.g. a b
      // becomes "a b".
      if (param==null || prepared) {
          return;
      }
      String extendedParam;
      if (param.indexOf(" ") > -1) {
          extendedParam = "\"" + param + "\"";
      } else {
          extendedParam = param;
      }
      // Parameters are separated by a single space.
      if (cmdParameters.length()>0) {
          cmdParameters.append(" ");
      }
      cmdParameters.append(extendedParam);
  }


  /**
   * Returns the array of command parameters of this packet.
   */

  public String[] getCmdParam()
  {
    // Returns null, not an empty array, when there are no parameters.
    int size = countCmdParam();
    if (size==0) {
        return null;
    }

    String[] result = new String[size];

    // Parameter indexes start at 1.
    for (int i=1; i<=size; i++)
    {
      result[i-1] = getCmdParam(i);
    }

    return result;
  }


  /**
   * Retuns command parameter by its index.
   * Parameters are numbered starting from 1.
   * Returned parameter is extracted from quatonation marks if it contains space.
   * Returns null if parameter is not found.
   */
  private String getCmdParam(int idx)
  {
      if (idx>countCmdParam()) {
          return null; // not found
      }
      StringBuffer param = new StringBuffer();
      int[] ends = markCmdParam(idx);
      // The bounds from markCmdParam are inclusive.
      for (int i=ends[0]; i<=ends[1]; i++) {
          param.append(cmdParameters.charAt(i));
      }
      return param.toString();
  }


  /**
   * Retuns number of paramaters.
   */
  private int countCmdParam()
  {
      // Probes indexes 1, 2, ... until markCmdParam reports not found (end index -1). The last
      // probe failed, so the count is one less.
      if (cmdParameters.length()==0) {
          return 0;
      }
      int cnt=0;
      int[] tmp = {-1, -1};
      do {
          cnt++;
          tmp = markCmdParam(cnt);
      } while (tmp[1]!=-1);

      return cnt-1;
  }

  /**
   * Retuns the boundary indexes in the internal string of the required parameter.
   * Extended parameters (with quatation marks) will not be extracted.
   * Returns first=-1, second=-1 if the parameter is not found.
   */

  private int[] markCmdParam(int idx)
  {
      // {-1, -1} means not found.
      int[] ends = {-1, -1};

      if (idx<=0) {
          return ends; // not found
      }

      int cnt=0; // cur param
      int i=0; // cur index
      int firstIdx=0; // first index of desired param
      int lastIdx=0; // last index of desired param
      boolean firstExtend=false; // does the first char of the param is quat mark

      // Callers only get here with a non-empty buffer. charAt(0) on an empty one would throw.
      if (cmdParameters.charAt(i)=='\"') {
          firstExtend = true;
      }

      while (i<cmdParameters.length() && cnt<idx) {
          // A parameter counts only when a space or CR follows it. The last parameter is therefore
          // found only once prepareToSend has appended CRLF. A space inside a quoted parameter,
          // before its closing quote, does not end it.
          if (cmdParameters.charAt(i)=='\r' || (cmdParameters.charAt(i)==' ' && !(firstExtend
                  && (i-1==firstIdx || cmdParameters.charAt(i-1)!='\"')))) { // find a parameter
              // If the parameter began with a quote and ends with one, both quotes are excluded
              // from the bounds.
              if (firstExtend && cmdParameters.charAt(i-1)=='\"') { // it's an extended parameter
                  cnt++;
                  firstIdx++;
                  lastIdx = i-2;
              } else {
                  cnt++;
                  lastIdx = i-1;
              }
              // The start index moves past the separator only until the wanted parameter is
              // reached.
              if (cnt<idx) { // the needed parameter is not met yet
                // go to the next parameter
                  firstIdx=i+1;
              }
              if (i+1 < cmdParameters.length()) {
                  // check the next parameter
                  firstExtend = (cmdParameters.charAt(i+1)=='\"');
              }
          }
          i++;
      }
      if (cnt==idx) { // param is found
          ends[0] = firstIdx;
          ends[1] = lastIdx;
      }
      return ends;
  }


  /**
   * Returns the command parameter string of this packet.
   */
  public String getPackedCmdParam()
  {
    return cmdParameters.toString();
  }


  /**
   * Adds single valued additional property.
   * Null arguments are ignored.
   */
  public void putProperty(String prop, String value)
  {
      // Stored as "name:value" with CRLF. Lines taken from received packets keep their own
      // spacing, e.g. "Priority: 0".
      if (prop!=null && value!=null && !prepared) {
          properties.append(prop);
          properties.append(":");
          properties.append(value);
          properties.append("\r\n");
      }
  }


  /**
   * Adds multi-valued additional property.
   * Null arguments are ignored.
   */

  public void putProperty(String prop, String[] values)
  {
      // Values are joined with commas, so a value containing a comma comes back split by
      // getProperty.
      if (prop!=null && values!=null && !prepared) {
          properties.append(prop);
          properties.append(":");

          for (int i=0; i<values.length; i++)
          {
              properties.append(values[i]);
              if (i+1 < values.length) {
                  properties.append(",");
              }
          }
          properties.append("\r\n");
      }
  }


  /**
   * Adds propert string of this packet.
   * The method is provided for convenience of internal use (in parsing and packet validation).
   */
  public void putProperty(String prop)
  {
      if (prop!=null && !prepared) {
          properties.append(prop);
          properties.append("\r\n");
      }
  }


  /**
   * Returns the array of property names which is stored in this packet.
   */
  public String[] getProperties()
  {
    // Each token still ends with '\r', because only '\n' is a delimiter; a name without a colon
    // keeps it until it is cut off below.
    StringTokenizer st = new StringTokenizer(properties.toString(), "\n");
    int numOfToks = st.countTokens();
    if (numOfToks==0) {
        return null;
    }

    String[] s = new String[numOfToks];

    for (int i=0; i<numOfToks; i++)
    {
      StringTokenizer st2 = new StringTokenizer(st.nextToken(), ":");
      String tmp = st2.nextToken();
      s[i] = tmp.endsWith("\r") ? tmp.substring(0, tmp.length()-1) : tmp;
    }

    return s;
  }


  /**
   * Returns values of the required property.
   * Returns null if property is not found.
   */
  public String[] getProperty(String prop)
  {
      // The name is matched ignoring case. The value is the rest of the line after the first
      // colon, up to its '\r'. For example, "Priority:0,1" gives {"0", "1"}. A line without a
      // colon, such as the blank line that prepareToSend adds, has an empty value.
      if (properties.length()<=1 || prop==null) {
          return null; // not found
      }


      StringTokenizer st = new StringTokenizer(properties.toString(), "\n");

      // look for the prop in the list

      boolean found = false;
      String tmp = null;
      while (st.hasMoreTokens() && !found) {
          StringTokenizer st2 = new StringTokenizer(st.nextToken(), ":");
          String propName = st2.nextToken();
          tmp = st2.hasMoreTokens() ? st2.nextToken("\r") : ":";
          tmp = tmp.substring(1);
          found = prop.equalsIgnoreCase(propName);
      }
      if (!found) {
          return null; // not found
      }

      st = new StringTokenizer(tmp, ",");

      String[] paramValues = new String[st.countTokens()];

      for (int i=0; i<paramValues.length; i++) {
          paramValues[i] = st.nextToken();
      }
      return paramValues;
  }


  /**
   * Returns packed properties of this packet.
   */

  public String getPackedProperties()
  {
    return properties.toString();
  }


  /**
   * Adds new data at the end of the packet data part.
   */
  public void putData(byte[] data)
  {
      if (data!=null) {
          this.putData(data, 0, data.length);
      }
  }


  /**
   * Adds new data at the end of the packet data part.
   * @param byteToInsert a byte array whose data will be added at the packet data part.
   * @param startAt      index in the array at which data will be added at the packet data part.
   * @param numberOfByte the number of bytes to be added in the packet data part.
   */

  public void putData(byte[] byteToInsert, int startAt, int numberOfByte)
  {
      int numOfInserted = 0;
      int remaining = numberOfByte;
      int current = startAt;

      // Null input, a start at or past the end, or a prepared packet adds nothing. The count is
      // clamped to the bytes available, e.g. length 10, start 8, count 5 adds 2 bytes.
      if ( byteToInsert != null && current < byteToInsert.length && !prepared) {
          if ( current + numberOfByte > byteToInsert.length ) {
              remaining = byteToInsert.length - current;
          }

          BlockOfData block;

          // The last block is filled before new 1024-byte blocks are added, e.g. 1500 bytes into
          // an empty packet gives blocks of 1024 and 476.
          if (blocks.isEmpty()) {
              block = new BlockOfData();
              blocks.addElement(block);
          } else {
              block = (BlockOfData)blocks.lastElement();
          }
          do {
              numOfInserted = block.insert(byteToInsert, current, remaining);
              current += numOfInserted;
              remaining -= numOfInserted;
              if (remaining>0) {
                  block = new BlockOfData();
                  blocks.addElement(block);
              }
          } while (remaining>0);
      }
  }


  /**
   * Returns packet data part (may be of any lenght).
   * Returns empty buffer if data are not set.
   */

  public byte[] getData()
  {
    // Only the used length of each block is copied. No data gives a zero-length array.
    int numOfBytes = 0;
    int position = 0;
    BlockOfData block;

    // Calculation of  a global size of the data array

    Enumeration e = blocks.elements();
    while (e.hasMoreElements()) {
        block = (BlockOfData)e.nextElement();
        numOfBytes += block.length();
    }

    byte[] data = new byte[numOfBytes];

    // Copy from blocks' arrays to data array

    Enumeration e2 = blocks.elements();
    while (e2.hasMoreElements()) {
        block = (BlockOfData)e2.nextElement();
        System.arraycopy(block.getData(), 0, data, position, block.length());
        position += block.length();
    }

    return data;
  }


  /**
   * Prepares packet to send. I.e. marks packet as closed for changes.
   * Adds required CR-LF characters at the end of each part (if does not exist).
   */

  public void prepareToSend() {
      // Terminators are added only once, even if this is called again.
      if (prepared) {
          return;
      }
      // A request becomes "CMD " + params + CRLF, or "CMD" + CRLF when there are no params. A
      // response follows the same pattern with the code and description. The extra CRLF on the
      // properties forms the blank line that ends the header.
      if (command.length()>0)
      {
          // request packet
          if (cmdParameters.length()>0) {
              command.append(" "); // top line
              cmdParameters.append("\r\n");
          } else {
              command.append("\r\n");
          }
      }
      else
      {
          // response packet
          if (returnCodeDescription.length()>0) {
              returnCode.append(" ");
              returnCodeDescription.append("\r\n");
          } else {
              returnCode.append("\r\n");
          }
      }
      // prop
      properties.append("\r\n");
      prepared = true;
  }


  /**
   * Returns the state of packet.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("Cmd:").append(command).append("\n");
    sb.append("CmdParams:").append(cmdParameters).append("\n");
    sb.append("RetCode:").append(returnCode).append("\n");
    sb.append("RetCodeDesc:").append(returnCodeDescription).append("\n");
    sb.append("Prop:").append(properties).append("\n");

    int numOfBytes = 0;

    Enumeration e = blocks.elements();
    while (e.hasMoreElements()) {
        BlockOfData block = (BlockOfData)e.nextElement();
        numOfBytes += block.length();
    }

    sb.append("Data len: ").append(numOfBytes);

    return sb.toString();
  }

  // block class

  /*
   * This class encapsulates information about the packet data part.
   * Byte array data with a length property are encapsulated in the new data type. Data part
   * is added in the Packet by such structural elements.
   */

  private class BlockOfData
  {
    private final int SIZE = 1024;
    private byte[] data;
    private int len;
    private int remaining;

    BlockOfData()
    {
      this.data = new byte[SIZE];
      this.len = 0;
      this.remaining = SIZE - len;
    }


    /*
    * Insert numberOfByte byte from byteToInsert array starting from startAt position.
    * Returns the number of bytes inserted
    */

    int insert(byte[] byteToInsert, int startAt, int numberOfByte)
    {
      int length = 0;
      int numOfInserted = 0;

      // Copies nothing if the requested range overruns the source. Otherwise copies at most the
      // free space and returns the count, so putData can continue in a new block. A full block
      // returns 0.
      if ( byteToInsert != null && startAt + numberOfByte <= byteToInsert.length ) {
        if (numberOfByte > remaining) {
          length = remaining;
        } else {
          length = numberOfByte;
        }
        System.arraycopy(byteToInsert, startAt, this.data, len, length);
        len += length;
        remaining -= length;
        numOfInserted = length;
      }
      return numOfInserted;
    }

    int length()
    {
      return len;
    }

    byte[] getData()
    {
      // Returns the whole backing array, including the unused tail. Only the first length() bytes
      // are data.
      return data;
    }
  }
}
