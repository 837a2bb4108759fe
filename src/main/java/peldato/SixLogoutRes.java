/*
 * Wraps a logout reply packet and stores the reply's cookie values as its cookie property.
 */
package peldato;

import java.io.Serializable;

public class SixLogoutRes extends SixResponse  implements Serializable
{

	SixLogoutRes(SixTransportPacket tp, String[] cookie)
	{
		super(LOGOUT, tp);
		setProperty(SixIntTypes.COOKIE_PROP, cookie);
	}
}
