package peldato;

/**
 * The 6TL Create Request.
 */
public class SixCreateReq extends SixRequest
{
	private SixId id;
	private SixTableData tableData = null;
	private String textData = null;
	
	/**
	 * Constructor for 6AL Create Request containing table data
	 */
	public SixCreateReq(SixId id, SixTableData table)
	{
		super(CREATE);
		this.id = id;
		tableData = table;
	}
	
	/**
	 * Constructor for 6AL Create Request containing text data
	 */
	public SixCreateReq(SixId id, String text)
	{
		super(CREATE);
		this.id = id;
		textData = text;
	}
	
	/**
	 * @return the identifier of the request
	 */
	public SixId getId()
	{
 		return id;
 	}
 	
	/**
	 * @return true if table data is present
	 */
	public boolean isTableData()
	{
		return (tableData != null);
	}

	/**
	 * @return true if text data is present
	 */
	public boolean isTextData()
	{
		return (textData != null);
	}
		
	/**
	 * @return the table data present
	 */
	public SixTableData getTableData()
	{
		return tableData;
	}
	
	/**
	 * @return the text data present
	 */
	public String getTextData()
	{
		return textData;
	}
	
	/**
	 * @return 6AL Create Request identifier
	 */
	public String toString()
	{
		return super.toString() + ": " + id;
	}
	
	/**
	 * Creates an empty SixCreateReq carrying this request's cookie
	 * RETURN: SixRequest object
	 */
	protected SixRequest extract()
	{
		SixCreateReq obj = 
			new SixCreateReq(null, (SixTableData) null);
		obj.setProperty(SixCmd.COOKIE_PROP, getPropertyValue(SixCmd.COOKIE_PROP));
		return obj;
	}
	
	/**
	 * Creates a SixTransportPacket from the data present 
	 * in the SixCreateReq
	 * RETURN: SixTransportPacket struct
	 */
	SixTransportPacket create(int cookie)
	{
		SixTransportPacket t = new SixTransportPacket();
		t.putCommand(getCmdIdStr());
		t.putProperty(SixCmd.COOKIE_PROP, cookie + "");
		t.putCmdParam(getId().toString());
		if (isTableData())
		{
			t.putProperty(SixCmd.TYPE_PROP, SixCmd.TYPE_PROP_TABLE);
			tableData.store(t);
		}
		else
		{
			t.putProperty(SixCmd.TYPE_PROP, SixCmd.TYPE_PROP_TEXT);
			if (isTextData())
				t.putData(textData.getBytes());
		}
		t.prepareToSend();
		return t;
	}
}
