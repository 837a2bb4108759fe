package peldato;

import java.io.Serializable;

/**
 * Base class of all requests.
 * make sure you do not extend this class yourself
 */
public abstract class SixRequest extends SixCmd implements Serializable {

  /**
   * Command ids index cmdStr, so they must stay 0..7 in that array's order. They differ from the
   * SixResponse ids; for example, PUT is 5 here and 4 there.
   */
  protected final static char LOGIN = 0;
  protected final static char LOGOUT = 1;
  protected final static char GET = 2;
  protected final static char SUBSCRIBE = 3;
  protected final static char UNSUBSCRIBE = 4;
  protected final static char PUT = 5;
  protected final static char CREATE = 6;
  protected final static char DELETE = 7;

  /**
   * The command names, indexed by command id.
   */
  private final static String[] cmdStr = {
    "LOGIN",
    "LOGOUT",
    "GET",
    "SUBSCRIBE",
    "UNSUBSCRIBE",
    "PUT",
    "CREATE",
    "DELETE"
  };

  /**
   * Constructor.
   */
  public SixRequest(char cmdId) {
    super(cmdId);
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
   * The formatted String representation.
   *
   * Overrides SixCmd.toString
   * For logging purposes only!
   * @return a String representation
   * @postcondition <code>[code=getCmdIdStr()]</code>
   */
  public String toString() {
    return getCmdIdStr();
  }

  protected abstract SixRequest extract();

  abstract SixTransportPacket create(int cookie);
}
