package peldato;

/**
 * Receiver of packets from the network layer.
 *
 */
public interface SixNLReceiver
{
    /**
     * Raw bytes arrive here rather than a parsed transport packet.
     */
    void getSixNLPacket(byte[] sixNLPacket, boolean ok, String err);
}
