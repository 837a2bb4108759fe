/*
 * Wraps a received transport packet as a delete response and stores the given cookie as its
 * property.
 */
package peldato;

import java.io.Serializable;

public class SixDeleteRes extends SixResponse
  implements Serializable
{
  SixDeleteRes(SixTransportPacket pkt, String[] cookie)
  {
    super(DELETE, pkt);

    setProperty("cookie", cookie);
  }

}
