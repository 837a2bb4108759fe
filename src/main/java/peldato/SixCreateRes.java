package peldato;

/**
 * The 6TL Create Response.
 * Do not create objects of this.
 */
public class SixCreateRes extends SixResponse
{
	SixCreateRes(SixTransportPacket t, String[] cookie)
	{
		super(CREATE, t);
		setProperty(SixCmd.COOKIE_PROP, cookie);
	}
}
