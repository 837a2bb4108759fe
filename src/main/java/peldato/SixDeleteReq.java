package peldato;

/**
 * SIX delete request.
 */
public class SixDeleteReq extends SixRequest
{
  private SixId id;

  /**
   * Create a SIX delete request.
   *
   * @param id The id for the data to delete from the database.
   */
  public SixDeleteReq(SixId id)
  {
    super(DELETE);
    this.id = id;
  }

  /**
   * Get the id to be deleted.
   *
   * @return This request's id object.
   */
  public SixId getId()
  {
    return id;
  }
  
  /**
   * Return a string that includes the command and the
   * id specification.
   */
  public String toString()
  {
    return super.toString() + ": " + id;
  }

  /**
   * Creates a scaled-down request carrying only the cookie property
   * of this request.
   *
   * @return A new SixRequest object.
   */
  protected SixRequest extract()
  {
    SixRequest extr = new SixDeleteReq(null);
    extr.setProperty("cookie", getPropertyValue("cookie"));

    return extr;
  }

  SixTransportPacket create(int cookie)
  {
    SixTransportPacket pkt = new SixTransportPacket();

    pkt.putCommand(getCmdIdStr());
    pkt.putProperty("cookie", "" + cookie);
    pkt.putCmdParam(getId().toString());
    pkt.prepareToSend();
    
    return pkt;
  }
}
