package peldato;

/**
 *  This class represents a get command issued to the SIX server
 *
 */
public class SixGetReq extends SixRequest
{
	/**
	 * The id of the requested data.
	 * Meta data added with SixId.addMeta is appended after the constructed id.
	 * If no accept property is set, the part of the id after the first ';'
	 * is used as accept property.
	 *
	 * @see peldato.SixId#addMeta(java.lang.String)
	 * @see peldato.SixId
	 */
	protected SixId id;

	/**
	 * The constructor for this class
	 * @param id  the Id object to construct this request from
	 * @see peldato.SixId
	 */
    public SixGetReq(SixId id)
    {
        super(GET);
        this.id = id;
    }

	/**
	 * A method getId
	 * @return The id object for this class
	 * @see peldato.SixId
	 */
    public SixId getId()
    {
		return this.id;
    }

	/**
	 * Returns a descriptive string for this request
	 * @return a descriptive string for this request
	 */
	public String toString()
    {
        return super.toString()+ ": " + id;
    }

	protected SixRequest extract()
    {
		SixRequest req = new SixGetReq(null);
		req.setProperty(SixIntTypes.COOKIE_PROP, this.getPropertyValue(SixIntTypes.COOKIE_PROP));
		return req;
	}

    /**
     * The SixTransportPacket creation method
     * @param cookie  the cookie to put in the replyheader to identify the return packet
     * @return the SixTransportPacket  this will be the raw packet sent out on the physical layer
     */
    SixTransportPacket create(int cookie)
    {

        SixTransportPacket tp = new SixTransportPacket();
        tp.putCommand(getCmdIdStr());
        tp.putProperty(SixIntTypes.COOKIE_PROP, cookie +"");
        if (getPropertyValue(SixIntTypes.ACCEPT_PROP) == null)
        {
        	// Auto assign ACCEPT property according to meta parameter, if available
        	int semicolon = id.toString().indexOf(';');
        	if (semicolon > 0)
            {
        		setProperty(SixIntTypes.ACCEPT_PROP, id.toString().substring(semicolon + 1));
            }
        	else
            {
        		setProperty(SixIntTypes.ACCEPT_PROP, SixIntTypes.ACCEPT_PROP_TABLE + "," + SixIntTypes.ACCEPT_PROP_TEXT);
            }
        }
        tp.putProperty(SixIntTypes.ACCEPT_PROP, getPropertyValue(SixIntTypes.ACCEPT_PROP));

        tp.putProperty(SixIntTypes.IF_CHANGED_PROP, getPropertyValue(SixIntTypes.IF_CHANGED_PROP));
        tp.putCmdParam(getId().toString());
        tp.prepareToSend();
        return tp;
    }
}
