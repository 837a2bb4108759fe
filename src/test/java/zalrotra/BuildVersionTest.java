/*
 * Runs BuildVersion.main with standard output captured and checks the line count and three of its
 * lines.
 */
package zalrotra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class BuildVersionTest {

  @Test
  void mainPrintsTheVersionLines() {
    PrintStream old = System.out;
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    System.setOut(new PrintStream(b, true));
    try {
      BuildVersion.main(new String[0]);
    }
    finally {
      System.setOut(old);
    }
    // Splitting on \R accepts any line ending.
    String[] lines = b.toString().split("\\R");
    assertEquals(6, lines.length);
    assertEquals("BuildVersion SIXP CORE API", lines[0]);
    assertEquals("REVISION='2518'", lines[1]);
    assertEquals("MIXED='Mixed revision WC'", lines[5]);
  }
}
