package peldato;

import java.io.Serializable;

/**
 * This class is a structure for the Unsubscribe response in sIX.<br>
 * Unsubscribe request is used to end a persistent relations between the client (caller)
 * and a subscription topic, contained on the server.
 */

public class SixUnsubscribeRes extends SixResponse implements Serializable {

    /**
     * The id of the subscription which does not more exists on the server.
     * If the request is ended with error code this value can be invalid.
     *
     */

    private int subId;


    /**
     * Constructor.
     */

    SixUnsubscribeRes(SixTransportPacket packet, int subId, String[] cookie) {
        super(UNSUBSCRIBE, packet);
        this.subId = subId;
        setProperty("cookie", cookie);
    }


    /**
     * Returns subscription id.
     */

    public int getSubscriptionId() {
        return subId;
    }

}
