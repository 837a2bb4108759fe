/*
 * Fills a SixTransportPacket, calls prepareToSend and reads the parameters and properties back.
 * Command parameters must keep embedded spaces and their order. Property names keep their case and
 * order, while lookup by name ignores case.
 */
package peldato;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** Command parameters and properties of a prepared packet, read back. */
class SixTransportPacketTest {
  @Test
  void commandParametersComeBackWhole() {
    SixTransportPacket p = new SixTransportPacket();
    p.putCommand(SixTransportPacket.LOGIN);
    p.putCmdParam("5");
    p.putCmdParam("some user");
    p.putCmdParam("secret");
    p.prepareToSend();
    // "some user" comes back as one parameter, so spaces do not split parameters.
    assertArrayEquals(new String[] {"5", "some user", "secret"}, p.getCmdParam());
  }

  @Test
  void propertiesKeepTheirNamesAndValues() {
    SixTransportPacket p = new SixTransportPacket();
    p.putProperty("cookie", "3");
    p.putProperty("UTCtime", "20030219-14:12:43");
    p.prepareToSend();
    assertEquals("cookie", p.getProperties()[0]);
    assertEquals("UTCtime", p.getProperties()[1]);
    // The lookup with "utctime" finds "UTCtime" and gives its values as an array; a property that
    // was never set gives null.
    assertArrayEquals(new String[] {"20030219-14:12:43"}, p.getProperty("utctime"));
    assertNull(p.getProperty("type"));
  }
}
