/*
 * Logout request with no parameters; its packet carries only the command and the cookie.
 */
package peldato;

public class SixLogoutReq extends SixRequest
{
	public SixLogoutReq()
    {
        super(LOGOUT);
    }

	/**
	 * The copy for the outstanding table keeps only the original's cookie property.
	 */
	protected SixRequest extract()
	{
		SixRequest r = new SixLogoutReq();
		r.setProperty(SixIntTypes.COOKIE_PROP, this.getPropertyValue(SixIntTypes.COOKIE_PROP));
		return r;
	}

    SixTransportPacket create(int cookie)
    {

        SixTransportPacket tp = new SixTransportPacket();
        tp.putCommand(getCmdIdStr());
        tp.putProperty(SixIntTypes.COOKIE_PROP, cookie+"");
        tp.prepareToSend();

        return tp;

    }
}
