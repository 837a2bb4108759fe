/*
 * Checks SixTimeStamp text, ordering and hashing, and the formats SixFormat returns for field
 * types. It covers padding and dropped parts in timestamp strings, round trips between
 * SixTimeStampFormat and Date, the mapping between booleans and numbers, and the width and
 * precision patterns of StringFormat.
 */
package peldato.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.Format;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import peldato.SixField;
import peldato.SixTimeStamp;
import zalrotra.StringFormat;

/** Timestamps and the formats that SixFormat hands out for field values. */
class SixFormatTest {
  private static final int NULL = SixTimeStamp.NULL;

  @Test
  void timeStampStringsAndOrder() {
    SixTimeStamp date = new SixTimeStamp(2003, 2, 19, NULL, NULL, NULL, NULL);
    SixTimeStamp time = new SixTimeStamp(2003, 2, 19, 14, 12, 43, 450);
    // With hour, minute, second and milliseconds all NULL, only the date is printed.
    assertEquals("2003-02-19", date.toString());
    assertEquals("2003-02-19 14:12:43.450", time.toString());
    // Each part is zero-padded: 4, 2, 3 and 5 ms give 04:02:03.005.
    assertEquals("2003-02-19 04:02:03.005", new SixTimeStamp(2003, 2, 19, 4, 2, 3, 5).toString());
    // Zero milliseconds are left out of the string.
    assertEquals("2003-02-19 14:12:43", new SixTimeStamp(2003, 2, 19, 14, 12, 43, 0).toString());
    // Month 13 is out of range and is stored as NULL.
    assertEquals(NULL, new SixTimeStamp(2003, 13, 19, 0, 0, 0, 0).getMonth());
    // A date without a time sorts before a time on the same day.
    assertTrue(date.compareTo(time) < 0);
    assertTrue(time.compareTo(new SixTimeStamp(2003, 2, 19, 14, 12, 43, 460)) < 0);
    assertTrue(time.compareTo(new SixTimeStamp(2003, 2, 18, 23, 0, 0, 0)) > 0);
    assertEquals(0, time.compareTo(new SixTimeStamp(2003, 2, 19, 14, 12, 43, 450)));
    // Equal timestamps must also give equal hash codes, or the set lookup would fail.
    assertTrue(new HashSet<SixTimeStamp>(Arrays.asList(time)).contains(new SixTimeStamp(2003, 2, 19, 14, 12, 43, 450)));
  }

  @Test
  void getInstanceGivesAWorkingFormatPerType() {
    assertEquals("true", SixFormat.getInstance(SixField.FT_BOOL).format(Boolean.TRUE));
    // Locale.US gives a comma between thousands and a dot before the fraction.
    assertEquals("1,234.5", SixFormat.getInstance(SixField.FT_FLOAT, Locale.US).format(new Double(1234.5)));
    assertEquals("ACME", SixFormat.getInstance(SixField.FT_STRING).format("ACME"));
    assertEquals("2003-02-19 14:12:43",
                 SixFormat.getInstance(SixField.FT_TIMESTAMP).format(new SixTimeStamp(2003, 2, 19, 14, 12, 43, 0)));
    // Type code 11 has no format, so getInstance gives null.
    assertNull(SixFormat.getInstance(11));
  }

  @Test
  void timeStampFormatFormatsAndParsesWithMillis() throws Exception {
    SixTimeStampFormat f = new SixTimeStampFormat("yyyy-MM-dd HH:mm:ss.SSS");
    SixTimeStamp t = new SixTimeStamp(2003, 2, 19, 12, 0, 0, 987);
    assertEquals("2003-02-19 12:00:00.987", f.format(t));
    Date d = (Date)f.parseObject("2003-02-19 12:00:00.987");
    SixTimeStamp back = SixTimeStampFormat.create(d);
    assertEquals("2003-02-19 12:00:00.987", back.toString());
    // Converting the parsed Date to a timestamp and back gives the same Date, milliseconds
    // included.
    assertEquals(d, SixTimeStampFormat.create(back));
  }

  @Test
  void booleanFormatMapsBothWays() throws Exception {
    Format b = SixFormat.getInstance(SixField.FT_BOOL);
    assertEquals("false", b.format(Boolean.FALSE));
    // A non-Boolean such as Integer 3 formats as "true", and parsing "true" gives a number equal
    // to 1.0.
    assertEquals("true", b.format(new Integer(3)));
    assertEquals(1.0, ((Number)b.parseObject("true")).doubleValue());
  }

  @Test
  void stringFormatPatterns() {
    StringFormat s = (StringFormat)SixFormat.getInstance(SixField.FT_STRING);
    // "-8" pads on the right to width 8, ".2" cuts to 2 characters, and "4.6" pads on the left to
    // at least 4 and cuts at 6.
    s.applyPattern("-8");
    assertEquals("abc     ", s.format("abc"));
    s.applyPattern(".2");
    assertEquals("ab", s.format("abcdef"));
    s.applyPattern("4.6");
    assertEquals("  ab", s.format("ab"));
    assertEquals("abcdef", s.format("abcdefgh"));
    s.applyPattern("4.x");
    // With "4.x" the string comes back unpadded, so the width 4 is not applied.
    assertEquals("ab", s.format("ab"));
  }
}
