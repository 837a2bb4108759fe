/*
 * Runs SixExample.main against a SixServer on a free port and captures standard output. The whole
 * printed session must match exactly, so any change to response text or record layout in
 * SixExample shows here.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import sixserver.SixServer;

class SixExampleTest {

  @Test
  void exampleRunsAgainstTheStandIn() throws Exception {
    SixServer server = new SixServer(0, "stubs/sixserver/six.dat", false);
    server.start();
    PrintStream old = System.out;
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    // Auto-flush makes each println reach the buffer before the output is compared.
    System.setOut(new PrintStream(b, true));
    try {
      SixExample.main(new String[] {"127.0.0.1", "" + server.getPort(), "demo", "secret"});
    }
    finally {
      // Standard output is put back and the server closed even if main throws.
      System.setOut(old);
      server.close();
    }
    // Windows line endings are turned into \n first, so the comparison works on any platform.
    assertEquals("LOGIN: 200\nCREATE: 200\nDATA: 200\n"
                 + "  record 1: 1=ACME 2=12.5 3=1000\n  record 2: 1=INITECH 2=3.75 3=250\n"
                 + "DELETE: 200\nLOGOUT: 200\n", b.toString().replace("\r\n", "\n"));
  }
}
