/*
 * Login request: holds the user name, password and host name and sends them, after the API
 * version, as parameters of a LOGIN packet.
 */
package peldato;

public class SixLoginReq extends SixRequest
{
    private String username;
    private String password;
    private String hostname;

	public SixLoginReq(String username, String password, String hostname)
    {
        super(LOGIN);
        this.username = username;
        this.password = password;
        this.hostname = hostname;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }

    public String getHostname()
    {
        return hostname;
    }

	public String toString()
    {
        // The password is masked since requests are written to the log
        return super.toString()+ ": "+
            username + ", " + "****" + ", " + hostname;
    }



	/**
	 * Builds the copy kept in the outstanding table; new String needs a non-null argument, so all
	 * three fields must be set.
	 */
	protected SixRequest extract()
    {
        SixRequest r = new SixLoginReq(new String(username), new String(password),
            new String(hostname));
		r.setProperty(SixIntTypes.COOKIE_PROP, this.getPropertyValue(SixIntTypes.COOKIE_PROP));
		return r;
	}
    SixTransportPacket create(int cookie)
    {

        SixTransportPacket tp = new SixTransportPacket();
        tp.putCommand(getCmdIdStr());
        tp.putProperty(SixIntTypes.COOKIE_PROP, cookie +"");
        // The parameter order is version, user name, password, host name.
        tp.putCmdParam(SixHandler.PELDATO_VERSION);
        tp.putCmdParam(this.getUsername());
        tp.putCmdParam(this.getPassword());
        tp.putCmdParam(this.getHostname());
        tp.prepareToSend();

        return tp;

    }
}
