/*
 * Wraps a login reply packet and stores the reply's cookie values as its cookie property.
 */
package peldato;

import java.io.Serializable;

public class SixLoginRes extends SixResponse  implements Serializable
{

	SixLoginRes(SixTransportPacket tp, String[] cookie)
	{
		super(LOGIN, tp);
		setProperty(SixIntTypes.COOKIE_PROP, cookie);
	}

}
