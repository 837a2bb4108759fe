package peldato;

import java.io.Serializable;

/**
 * The response to a PUT request.
 */
public class SixPutRes extends SixResponse implements Serializable {

  /**
   *
   * @postcondition <code>
   *                 super(SixResponse.PUT, packet)
   *                 && getPropertyValue("cookie").equals(cookieValue)
   *                 </code>
   */
  SixPutRes(SixTransportPacket packet, String[] cookieValue) {
    // Keeps the cookie values of the request this response answers.
    super(PUT, packet);
    setProperty("cookie", cookieValue);
  }
}
