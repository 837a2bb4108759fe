/*
 * Part of the stand-in for the SIX server (see SixServer): table data in the layout the client
 * reads, a record count (4), then for each record its id (4) and field count (2), and for each
 * field its id (2), type (2), value length (4) and value, all numbers little-endian; the field sets
 * of classes; and the filters of GET and SUBSCRIBE.
 */
package sixserver;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

class Table {
  /** The field type names, indexed by type number. */
  static final String[] TYPES = {"BOOL", "BYTE", "WORD", "DWORD", "SHORT", "LONG", "FLOAT",
                                 "STRING", "TIMESTAMP", "SYMBOL", "LINK"};

  /** Relational operators of a filter, longer ones before their prefixes. */
  private static final String[] OPS = {"<>", ">=", "<=", "=", ">", "<"};

  /** One field of a class's field set, from a data file line. */
  static class Field {
    int id;
    String name;
    int type;
    long length;
    long flags;
  }

  /** The field set as table data: one record per field, its id the field's id. */
  static byte[] fieldSet(Vector fields) {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    Connection.write(b, fields.size(), 4);
    for (int i = 0; i < fields.size(); i++) {
      Field f = (Field)fields.elementAt(i);
      Connection.write(b, f.id, 4);
      Connection.write(b, 5, 2);
      field(b, 0, 7, (f.name + "\0").getBytes());
      field(b, 1, 3, number(f.flags, 4));
      field(b, 2, 2, number(i, 2));
      field(b, 4, 2, number(f.type, 2));
      field(b, 5, 3, number(f.length, 4));
    }
    return b.toByteArray();
  }

  private static void field(ByteArrayOutputStream b, int id, int type, byte[] value) {
    Connection.write(b, id, 2);
    Connection.write(b, type, 2);
    Connection.write(b, value.length, 4);
    b.write(value, 0, value.length);
  }

  private static byte[] number(long n, int length) {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    Connection.write(b, n, length);
    return b.toByteArray();
  }

  /**
   * Splits table data into records, each an array of its bytes as they stand and a Hashtable of
   * its values as text by field id.
   * @throws RuntimeException if the data is cut short
   */
  static Vector records(byte[] t) {
    Vector v = new Vector();
    int ix = 4;
    while (ix < t.length) {
      int start = ix;
      int n = (int)Connection.number(t, ix + 4, 2);
      ix += 6;
      Hashtable values = new Hashtable();
      for (; n > 0; n--) {
        int id = (int)Connection.number(t, ix, 2);
        int type = (int)Connection.number(t, ix + 2, 2);
        int length = (int)Connection.number(t, ix + 4, 4);
        ix += 8;
        if (length > 0) {
          values.put(new Integer(id), text(type, t, ix, length));
        }
        ix += length;
      }
      if (ix > t.length) {
        throw new IllegalArgumentException("Table data cut short");
      }
      v.addElement(new Object[] {Arrays.copyOfRange(t, start, ix), values});
    }
    return v;
  }

  /** A value as text: numbers in decimal, strings without their terminating zero. */
  private static String text(int type, byte[] t, int ix, int length) {
    long n = Connection.number(t, ix, Math.min(length, 8));
    switch (type) {
    case 0:
      return n != 0 ? "true" : "false";
    case 4:
    case 5:
      return "" + ((n << (64 - 8 * length)) >> (64 - 8 * length));
    case 6:
      return "" + Double.longBitsToDouble(n);
    case 7:
    case 10:
      return new String(t, ix, length - 1);
    case 8:
      return String.format("%04d-%02d-%02d %02d:%02d:%02d", Connection.number(t, ix, 2),
                           t[ix + 2], t[ix + 3], t[ix + 4], t[ix + 5], t[ix + 6]);
    default:
      return "" + n;
    }
  }

  /**
   * The records of t that satisfy the filter, as table data.
   * @param ids the field ids by name
   * @throws IllegalArgumentException if the filter names an unknown field or is no filter
   */
  static byte[] filter(byte[] t, String filter, Hashtable ids) {
    ByteArrayOutputStream kept = new ByteArrayOutputStream();
    int count = 0;
    Vector records = records(t);
    for (int i = 0; i < records.size(); i++) {
      Object[] r = (Object[])records.elementAt(i);
      if (matches(filter, (Hashtable)r[1], ids)) {
        kept.write((byte[])r[0], 0, ((byte[])r[0]).length);
        count++;
      }
    }
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    Connection.write(b, count, 4);
    b.write(kept.toByteArray(), 0, kept.size());
    return b.toByteArray();
  }

  /** Terms NAME op "value" (a quote in a value doubled), joined by & and | from left to right. */
  static boolean matches(String f, Hashtable values, Hashtable ids) {
    boolean result = false;
    char join = '|';
    int i = 0;
    while (true) {
      int at = i;
      int op = -1;
      while (at < f.length() && (op = operator(f, at)) < 0) {
        at++;
      }
      if (op < 0) {
        throw new IllegalArgumentException("No operator in " + f);
      }
      Integer id = (Integer)ids.get(f.substring(i, at).trim());
      if (id == null) {
        throw new IllegalArgumentException("Unknown field " + f.substring(i, at).trim());
      }
      i = f.indexOf('"', at + OPS[op].length()) + 1;
      StringBuffer value = new StringBuffer();
      while (true) {
        if (i == 0 || i >= f.length()) {
          throw new IllegalArgumentException("No value in " + f);
        }
        if (f.charAt(i) == '"') {
          if (!f.startsWith("\"\"", i)) {
            break;
          }
          i++;
        }
        value.append(f.charAt(i++));
      }
      boolean term = compare((String)values.get(id), op, value.toString());
      result = join == '&' ? result && term : result || term;
      i++;
      while (i < f.length() && f.charAt(i) == ' ') {
        i++;
      }
      if (i >= f.length()) {
        return result;
      }
      join = f.charAt(i++);
      if (join != '&' && join != '|') {
        throw new IllegalArgumentException("No logical operator in " + f);
      }
    }
  }

  private static int operator(String f, int at) {
    for (int op = 0; op < OPS.length; op++) {
      if (f.startsWith(OPS[op], at)) {
        return op;
      }
    }
    return -1;
  }

  /** Compares as numbers where both are numbers, else as strings; a missing value never matches. */
  private static boolean compare(String actual, int op, String value) {
    if (actual == null) {
      return false;
    }
    int c;
    try {
      c = Double.compare(Double.parseDouble(actual), Double.parseDouble(value));
    }
    catch (NumberFormatException e) {
      c = actual.compareTo(value);
    }
    switch (op) {
    case 0:
      return c != 0;
    case 1:
      return c >= 0;
    case 2:
      return c <= 0;
    case 3:
      return c == 0;
    case 4:
      return c > 0;
    default:
      return c < 0;
    }
  }
}
