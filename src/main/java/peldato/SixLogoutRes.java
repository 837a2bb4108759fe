package peldato;

import java.io.Serializable;

public class SixLogoutRes extends SixResponse  implements Serializable
{

	SixLogoutRes(SixTransportPacket tp, String[] cookie)
	{
		super('\u0001', tp);
		setProperty(SixIntTypes.COOKIE_PROP, cookie);
	}
}
