package peldato;

/**
 * This class is a structure for the Unsubscribe request in sIX.<br>
 * Unsubscribe request is used to end a persistent relation between the client (caller)
 * and a subscription topic, contained on the server.
 */

public class SixUnsubscribeReq extends SixRequest {

    /**
     * The id of the subscription, which will be closed.
     */

    private int subscriptionId;


    /**
     * Constructor.
     */

    public SixUnsubscribeReq(int subId) {
        super(UNSUBSCRIBE);
        this.subscriptionId = subId;
    }
    
    
    /**
     * Returns the id of the subscription to be ended.
     */
    public int getSubscriptionId() {
        return subscriptionId;
    }
    
 
    protected SixRequest extract() {
        SixRequest extractedReq = new SixUnsubscribeReq(subscriptionId);
        extractedReq.setProperty("cookie", getPropertyValue("cookie"));
        return extractedReq;
    }


    /**
     * Returns the string representation of object.
     */

    public String toString() {
        return super.toString() + ": " + subscriptionId;
    }


    /**
     * Creates the corresponding packet for this object.
     */

    SixTransportPacket create(int cookieId) {
        SixTransportPacket packet = new SixTransportPacket();
        packet.putCommand(getCmdIdStr());
        packet.putProperty("cookie", "" + cookieId);
        packet.putCmdParam("" + subscriptionId);
        packet.prepareToSend();
        return packet;
    }
}
