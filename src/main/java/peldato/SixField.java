package peldato;

import java.io.Serializable;

import zalrotra.Conversion;
import zalrotra.EndianConvert;

/**
 * A field in a SIX table data record. Associated with each field is a
 * field type that determines the value it represents.
 */
public class SixField
  implements Serializable
{
  // Field type constants.
  public static final int FT_BOOL = 0;
  public static final int FT_BYTE = 1;
  public static final int FT_WORD = 2;
  public static final int FT_DWORD = 3;
  public static final int FT_SHORT = 4;
  public static final int FT_LONG = 5;
  public static final int FT_FLOAT = 6;
  public static final int FT_STRING = 7; // var length
  public static final int FT_TIMESTAMP = 8;
  public static final int FT_SYMBOL = 9;
  public static final int FT_LINK = 10; // var length

  /**
   * Byte sizes per field type, indexed by the FT_* constants. The entries for STRING and LINK are
   * not used as sizes, because those types have variable length.
   */
  static final int FT_LENGTH[] = SixIntTypes.FT_LENGTH;

  // Instance variables.
  private int id, type;
  private Object data = null;

  /**
   * Create a SixField with specified id, type and associated value.
   *
   * @param id The id.
   * @param type The type.
   * @param data The object representing the value.
   *
   * @throws SixException if the specified object's type is not this type's
   * corresponding Java type, or the type is unknown.
   */
  public SixField(int id, int type, Object data)
    throws SixException
  {
    // A null value is accepted for every known type. The Java types checked here must match what
    // SixDataRes builds for each type, or parsing table data fails.
    this.id = id;
    this.type = type;
    switch (type) {
    case FT_BOOL:
      if (data != null &&
          !(data instanceof Boolean)) throw new SixException(SixIntCodes.CONFLICT, "Boolean expected");
      this.data = data;
      break;
    case FT_BYTE:
    case FT_WORD:
      if (data != null &&
          !(data instanceof Integer)) throw new SixException(SixIntCodes.CONFLICT, "Integer expected for type " + type);
      this.data = data;
      break;
    case FT_DWORD:
      if (data != null &&
          !(data instanceof Long)) throw new SixException(SixIntCodes.CONFLICT, "Long expected for DWORD");
      this.data = data;
      break;
    // SHORT and LONG are both held as Long, even though they are signed types of different widths.
    case FT_SHORT:
    case FT_LONG:
      if (data != null &&
          !(data instanceof Long)) throw new SixException(SixIntCodes.CONFLICT, "Long expected for type " + type);
      this.data = data;
      break;
    case FT_FLOAT:
      if (data != null &&
          !(data instanceof Double)) throw new SixException(SixIntCodes.CONFLICT, "Double expected for FLOAT");
      this.data = data;
      break;
    case FT_STRING:
      if (data != null &&
          !(data instanceof String)) throw new SixException(SixIntCodes.CONFLICT, "String expected for STRING");
      this.data = data;
      break;
    case FT_TIMESTAMP:
      if (data != null &&
          !(data instanceof SixTimeStamp)) throw new SixException(SixIntCodes.CONFLICT, "SixTimeStamp expected");
      this.data = data;
      break;
    case FT_SYMBOL:
      if (data != null &&
          !(data instanceof Integer)) throw new SixException(SixIntCodes.CONFLICT, "Integer expected for SYMBOL");
      this.data = data;
      break;
    case FT_LINK:
      if (data != null &&
          !(data instanceof String)) throw new SixException(SixIntCodes.CONFLICT, "String expected for LINK");
      this.data = data;
      break;
    // Only the eleven FT_* constants are accepted, so toBytes and the other accessors never see an
    // unknown type.
    default:
      throw new SixException(SixIntCodes.NOT_IMPLEMENTED, "Field type " + type);
    }
  }

  /**
   * Get the field id for this field.
   */
  public int getId()
  {
    return id;
  }

  /**
   * Get the field type.
   */
  public int getType()
  {
    return type;
  }

  /**
   * Get a reference to the value object for this field.
   *
   * @return The object containing the current field value.
   */
  public Object getData()
  {
    return data;
  }

  /**
   * Return whether this object equals another field, i.e. has the same
   * id, type and value.
   */
  public boolean equals(SixField ft)
  {
    // Two fields are equal only when id and type match and both values are null or equal.
    if (ft == null) return false;
    if (id == ft.id && type == ft.type) {
      if (data == null && ft.data == null) {
        return true;
      }
      else if (data != null && ft.data != null &&
               data.equals(ft.data)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Get the SIX string for the specified field type
   * (i.e. - one of the FT_* constants of this class).
   *
   * @param type The field type whose symbol is asked for.
   * @return An image identifying the field type.
   * Invalid field types are represented by two hash signs followed by
   * the numeric value of the field type and two more hash signs.
   */
  public static String getFieldTypeImage(int type)
  {
    // Out-of-range types give a placeholder rather than an exception. For example, type 12 gives
    // "##12##".
    if (type < 0 || type >= SixIntTypes.FT_IMAGES.length)
      return "##" + type + "##";
    else
      return SixIntTypes.FT_IMAGES[type];
  }

  /**
   * Return the data field in SIX raw byte format.
   * @return SIX raw byte data, or null
   * if the data field value for this object is null.
   */
  byte[] toBytes()
  {
    // A null value has no wire form, so callers must handle a null result.
    if (data == null) return null;
    // The buffer is sized from the type table. STRING and LINK replace it below with one sized to
    // the string's bytes and its terminating zero.
    byte[] fmtd = new byte[FT_LENGTH[type]];

    switch (type) {
    case FT_BOOL:
      fmtd[0] = (byte)(((Boolean)data).booleanValue() ? 1 : 0);
      break;
    // A single byte needs no byte swapping.
    case FT_BYTE:
      Conversion.toBytes(((Integer)data).intValue(), fmtd, 0, fmtd.length);
      // No conversion necessary
      break;
    // Multi-byte numbers are swapped to the byte order used on the wire.
    case FT_WORD:
    case FT_SYMBOL:
      Conversion.toBytes(((Integer)data).intValue(), fmtd, 0, fmtd.length);
      EndianConvert.swap(fmtd, 0, fmtd.length);
      break;
    case FT_DWORD:
      Conversion.toBytes(((Long)data).longValue(), fmtd, 0, fmtd.length);
      EndianConvert.swap(fmtd, 0, fmtd.length);
      break;
    case FT_SHORT:
    case FT_LONG:
      Conversion.toBytes(((Long)data).longValue(), fmtd, 0, fmtd.length);
      EndianConvert.swap(fmtd, 0, fmtd.length);
      break;
    case FT_FLOAT:
      Conversion.toBytes(Double.doubleToLongBits(((Double)data).doubleValue()),
                         fmtd, 0, fmtd.length);
      EndianConvert.swap(fmtd, 0, fmtd.length);
      break;
    case FT_LINK:
    case FT_STRING:
      byte[] chars = ((String)data).getBytes();
      // The last byte stays zero: it terminates the string.
      fmtd = new byte[chars.length + 1];
      System.arraycopy(chars, 0, fmtd, 0, chars.length);
      break;
    case FT_TIMESTAMP:
      System.arraycopy(((SixTimeStamp)data).toBytes(), 0, fmtd, 0, fmtd.length);
      // No conversion necessary
      break;
    }
    return fmtd;
  }
}
