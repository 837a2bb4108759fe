package peldato;

/** The class representing the receiver on the Transport Layer for the Six Application.
 */
public interface SixTLReceiver {

  /** This method is invoked from the SixTransportLayer and hands over the constructed
   * SixTransportPacket to the SixApplication for further sorting.
   * @param transportPacket The complete packet. This is NULL if an error occured.
   * @param specialProcessing true if further processing by the application has to occur.
   * @param additionalErrorInformation is null if nothing has to be done.
   */
  void getSixTLPacket(SixTransportPacket transportPacket, boolean specialProcessing, String additionalErrorInformation);

}
