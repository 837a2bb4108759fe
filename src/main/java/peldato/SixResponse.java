package peldato;

import java.io.Serializable;

/**
 * Base class of all responses.
 * make sure you do not extend this class yourself
 */
public abstract class SixResponse extends SixCmd implements Serializable {

  /**
   * Indexes into cmdStr with numbering of its own; DATA holds index 2, where SixRequest has GET.
   */
  protected final static char LOGIN = 0;
  protected final static char LOGOUT = 1;
  protected final static char DATA = 2;
  protected final static char UNSUBSCRIBE  = 3;
  protected final static char PUT  = 4;
  protected final static char CREATE  = 5;
  protected final static char DELETE = 6;

  /**
   * The command names, indexed by command id.
   */
  private final static String[] cmdStr = {
    "LOGIN",
    "LOGOUT",
    "DATA",
    "UNSUBSCRIBE",
    "PUT",
    "CREATE",
    "DELETE"
    };

  /**
   * The returned status code.
   */
  private String statusCode;


 /**
   * Constructor.
   */
  protected SixResponse(char cmdId, SixTransportPacket packet) {
    super(cmdId);
    statusCode = packet.getReturnCode();
  }

/**
    * A SIX command given in a String representation.
    *
    * @postcondition A SIX command given in a String representation.
    */
  public final String getCmdIdStr() {
    return cmdStr[getCmdId()];
  }

  /**
   *
   * @return the numerical status code, or INTERNAL_SERVER_ERROR if it is not a number
   */
  public char getStatus() {
    // A code that is not a number, including a missing one, gives INTERNAL_SERVER_ERROR, since
    // Integer.parseInt throws NumberFormatException on null as well. The cast keeps only the low
    // 16 bits, so "-1" becomes 65535.
    char status;
    try {
      status = (char)Integer.parseInt(statusCode);
    }
    catch (NumberFormatException e) {
      status = SixStatusCodes.INTERNAL_SERVER_ERROR;
    }
    return status;
  }

  /**
   * The formatted String representation.
   *
   * Overrides SixCmd.toString
   * @return a formatted String representation
   * @postcondition <code>[code=getCmdIdStr() + ": " + statusCode]</code>
	 * For logging purposes only!
   */
  public String toString() {
    return getCmdIdStr() + ": " + statusCode;
  }

  static SixResponse create(SixTransportPacket packet, SixRequest request) throws SixException {
    // Dispatch uses the request's command id; the packet is only read for the status. A null
    // request, or an id without a case, yields null.
    if (request == null) {
      return null;
    }
    SixResponse result = null;
    String[] cookies = request.getPropertyValue("cookie");
    switch (request.getCmdId()) {
      case SixRequest.LOGIN:
        result = new SixLoginRes(packet, cookies);
        break;
      case SixRequest.LOGOUT:
        result = new SixLogoutRes(packet, cookies);
        break;
      case SixRequest.GET:
        // SixGetFieldSetReq is tested before SixGetReq; a GET request of neither class yields
        // null.
        if (request instanceof SixGetFieldSetReq) {
          result = new SixGetFieldSetRes(packet, cookies);
        } else if (request instanceof SixGetReq) {
          result = new SixDataRes(packet, cookies);
        }
        break;
      case SixRequest.SUBSCRIBE:
        result = new SixDataRes(packet, cookies);
        break;
      case SixRequest.UNSUBSCRIBE:
        // Assumes every UNSUBSCRIBE request is a SixUnsubscribeReq; the response keeps its
        // subscription id.
        result = new SixUnsubscribeRes(packet, ((SixUnsubscribeReq)request).getSubscriptionId(),
          cookies);
        break;
      case SixRequest.PUT:
        result = new SixPutRes(packet, cookies);
        break;
      case SixRequest.CREATE:
        result = new SixCreateRes(packet, cookies);
        break;
      case SixRequest.DELETE:
        result = new SixDeleteRes(packet, cookies);
        break;
    }

    return result;
  }

}
