package peldato;

/**
 * A SUBSCRIBE request for a SixId under a subscription id.
 */
public class SixSubscribeReq extends SixRequest {

  private SixId id;

  private int subscriptionId;

  /**
   * Constructor.
   * @param id the SixId
   * @param subscriptionId the subscription id
   *
   * @postcondition <code>getId() == id</code>
   * @postcondition <code>getSubscriptionId() == subscriptionId</code>
   */
  public SixSubscribeReq(SixId id, int subscriptionId) {
    super(SixRequest.SUBSCRIBE);
    this.id = id;
    this.subscriptionId = subscriptionId;
  }

  /**
   *
   * @return the SixId
   */
  public SixId getId() {
    return id;
  }

  /**
   *
   * @return the subscription id
   */
  public int getSubscriptionId() {
    return subscriptionId;
  }

  /**
   * The formatted String representation.
   *
   * Overrides SixRequest.toString
   * @return a formatted String representation
   * @postcondition <code>
   *                  super.toString()
   *                  + ": " + getId()
   *                  + ", " + getSubscriptionId()
   *                </code>
   */
  public String toString() {
    return super.toString() + ": " + id + ", " + subscriptionId;
  }

  /**
   * Creates a request on basis of this SUBSCRIBE request.
   * @return a new SixSubscribeReq without id that carries the subscription id
   *         and the cookie of this request.
   */
  protected SixRequest extract() {
    // Keeps only the subscription id and the cookie; the SixId is dropped.
    SixRequest result = new SixSubscribeReq(null, subscriptionId);
    result.setProperty("cookie", getPropertyValue("cookie"));
    return result;
  }

  /**
   * Builds the transport packet for this request.
   * @param cookie the cookie to send with the request
   * @return the packet, prepared to be sent
   */
  SixTransportPacket create(int cookie) {
    SixTransportPacket result = new SixTransportPacket();
    result.putCommand(getCmdIdStr());
    result.putProperty("cookie", "" + cookie);
    // accept, update and if-changed are copied as they stand from this request's own properties.
    result.putProperty("accept", getPropertyValue("accept"));
    result.putProperty("update", getPropertyValue("update"));
    result.putProperty("if-changed", getPropertyValue("if-changed"));
    // Parameter order is the SixId first, then the subscription id as decimal text.
    result.putCmdParam(getId().toString());
    result.putCmdParam("" + subscriptionId);
    result.prepareToSend();
    return result;
  }

}
