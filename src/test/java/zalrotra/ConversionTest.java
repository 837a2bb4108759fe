/*
 * Checks that Conversion.getULong reads bytes in big-endian order, and when nine bytes are given,
 * that the result must fit in a long.
 */
package zalrotra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** Unsigned numbers read from bytes. */
class ConversionTest {
  @Test
  void getULongTakesUpToEightBytes() {
    // Five bytes 01 02 03 04 05 read most significant first give 0x0102030405.
    assertEquals(0x0102030405L, Conversion.getULong(new byte[] {1, 2, 3, 4, 5}, 0, 5));
    // Nine bytes are accepted when the first is zero, because the value still fits in eight.
    assertEquals(0x0102030405060708L, Conversion.getULong(new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8}, 0, 9));
    // A nonzero first byte among nine throws IndexOutOfBoundsException.
    assertThrows(IndexOutOfBoundsException.class,
                 () -> Conversion.getULong(new byte[] {1, 0, 0, 0, 0, 0, 0, 0, 0}, 0, 9));
  }
}
