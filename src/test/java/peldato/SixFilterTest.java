/*
 * Builds filters and ids and checks their text forms. A built filter must print as an exact string
 * and parse back to the same string. Malformed filter strings and an unknown operator must be
 * rejected with IllegalArgumentException. SixId must join class, groups, filter and the field-set
 * suffix in a fixed layout.
 */
package peldato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** Filters and ids, as SixGetReq and SixSubscribeReq send them. */
class SixFilterTest {

  @Test
  void builtFilterParsesBackToTheSameString() {
    SixFilter f = new SixFilter("NAME", SixFilter.EQUAL, "say \"hi\"");
    f.and("PRICE", SixFilter.GREATER_THAN_OR_EQUAL, "10");
    f.or("VOLUME", SixFilter.NOT_EQUAL, "0");
    String s = f.toString();
    // Quotes inside a value are doubled and the value is wrapped in quotes; and is written as &
    // and or as |, in the order the terms were added.
    assertEquals("NAME=\"say \"\"hi\"\"\"&PRICE>=\"10\"|VOLUME<>\"0\"", s);
    assertEquals(s, SixFilter.parse(s).toString());
  }

  @Test
  void stringThatIsNoFilterIsRefused() {
    // Refused in turn: a name with no operator, an empty quoted value, a trailing &, and an
    // operator character that is not one of the defined ones.
    assertThrows(IllegalArgumentException.class, () -> SixFilter.parse("NAME"));
    assertThrows(IllegalArgumentException.class, () -> SixFilter.parse("NAME=\"\""));
    assertThrows(IllegalArgumentException.class, () -> SixFilter.parse("NAME=\"a\"&"));
    assertThrows(IllegalArgumentException.class, () -> new SixFilter("NAME", (char)6, "a"));
  }

  @Test
  void sixIdJoinsClassGroupsFilterAndMeta() {
    SixId id = new SixId("stock", new String[] {"nyse", "tech"},
                         new SixFilter("NAME", SixFilter.EQUAL, "ACME"));
    SixGetFieldSetReq fs = new SixGetFieldSetReq(id);
    // Wrapping the id in SixGetFieldSetReq adds "#fs" after the filter and leaves the id itself
    // unchanged.
    assertEquals("/stock/nyse/tech?NAME=\"ACME\"#fs", fs.getId().toString());
    assertEquals("/stock/nyse/tech?NAME=\"ACME\"", id.toString());
    assertEquals("/stock/all?PRICE>\"1\"", new SixId("stock", "all", "PRICE>\"1\"").toString());
    // With an empty class only the name remains, with no leading slash.
    assertEquals("all", new SixId("", "all", (SixFilter)null).toString());
  }
}
