package peldato;

import java.io.Serializable;

import zalrotra.Conversion;
import zalrotra.EndianConvert;

/**
 * Timestamp is an immutable object.
 */
public class SixTimeStamp implements Serializable
{
  /**
   * If a field has this value then it can be safely considered as
   * "not set".
   */

  public static final int NULL = Integer.MIN_VALUE;
  
  /**
   * Value of greatest unsigned byte.
   */

  private static final int UNSIGNED_BYTE_MAX_VALUE = 255;

  /**
   * Transport value of an unset year; the year is the only two-byte field.
   */
  private static final int UNSIGNED_2_BYTES_MAX_VALUE = 65535;

  /**
   * Two bytes of year, then one byte each for month, day, hours, minutes, seconds and hundredths
   * of a second.
   */
  private static final int TIMESTAMP_LENGTH = 2+6;


  /**
   * Value of the year (Note that unsigned 2 byte integer is used in the transport format).
   * A transport value of 65535 is considered not set.
   */

  private int year;

  /**
   * Value of the month.
   * A transport value of 255 is considered not set.
   */

  private int month;

  /**
   * Value of the day.
   * A transport value of 255 is considered not set.
   */

  private int day;

  /**
   * Value of the hour.
   * A transport value of 255 is considered not set.
   */

  private int hours;

  /**
   * Value of the minute.
   * A transport value of 255 is considered not set.
   */

  private int minutes;

  /**
   * Value of the second.
   * A transport value of 255 is considered not set.
   */

  private int seconds;

  /**
   * Value of the millisecond.
   */

  private int millis;


  /**
   * Constructor.
   */

  public SixTimeStamp(int year, int month, int day, int hours, int minutes, int seconds, int millis)
  {
    init(year, month, day, hours, minutes, seconds, millis);
  }


  /**
   * Constructs timestamp object from its transport format bytes.
   */

  SixTimeStamp(byte data[], int offset) throws IndexOutOfBoundsException
  {
    // Holds the six one-byte fields that follow the year, in transport order.
    int[] f = new int[6];

    // A copy of the year's two bytes goes through EndianConvert.swap before being read, mirroring
    // the swap after writing in toBytes, so a round trip keeps the year and data is left as it was.
    int y = Conversion.getUInt(EndianConvert.swap(new byte[] {data[offset], data[offset+1]}, 0, 2), 0, 2);
    if (y == UNSIGNED_2_BYTES_MAX_VALUE) {
      y = NULL;
    }
    for (int i = 0; i < f.length; i++)
    {
      // Field i sits at offset+2+i. A byte of 255 becomes NULL; any other value is range-checked
      // by init.
      f[i] = Conversion.getUInt(data, offset+2+i, 1);
      if (f[i] == UNSIGNED_BYTE_MAX_VALUE) {
        f[i] = NULL;
      }
    }

    // The last byte counts hundredths of a second, so it is scaled to millis, e.g. 45 becomes 450.
    init(y, f[0], f[1], f[2], f[3], f[4], f[5] == NULL ? NULL : 10*f[5]);
  }


  /**
   * Returns the value of the year.
   */

  public int getYear() {
    return year;
  }


  /**
   * Returns the value of the month.
   */

  public int getMonth() {
    return month;
  }


  /**
   * Returns the value of the day.
   */

  public int getDay() {
    return day;
  }


  /**
   * Returns the value of the hours.
   */

  public int getHours() {
    return hours;
  }


  /**
   * Returns the value of the minutes.
   */

  public int getMinutes() {
    return minutes;
  }


  /**
   * Returns the value of the seconds.
   */

  public int getSeconds() {
    return seconds;
  }


  /**
   * Returns the value of the millis.
   */

  public int getMillis() {
    return millis;
  }


  /**
   * Checks whether this Timestampe and another are set to same time.
   */

    public boolean equals(SixTimeStamp object)
    {
	// All seven fields must match. A NULL field equals only another NULL field.
	return (object!=null
		&& this.year==object.year
		&& this.month==object.month
		&& this.day==object.day
		&& this.hours==object.hours
		&& this.minutes==object.minutes
		&& this.seconds==object.seconds
		&& this.millis==object.millis);
    }
    

  /**
   * Checks whether this Timestampe and another are set to same time.
   */

  public boolean equals(Object object)
    {
	if (object!=null && (object instanceof SixTimeStamp)) {
	    return equals((SixTimeStamp)object);
	} else {
	    return false;
	}
  }


  /**
   * Returns a hash code built from all fields, so equal timestamps hash alike.
   */

  public int hashCode()
  {
    return ((((((year*31+month)*31+day)*31+hours)*31+minutes)*31+seconds)*31+millis);
  }


  /**
   * Compates this object. NULL fields values are less than set fields.
   */

    public int compareTo(SixTimeStamp object)
    {
	// A null argument sorts after this object. Fields are compared from most to least significant.
	// NULL is Integer.MIN_VALUE, so an unset field sorts before any set value.
	if (object==null) {
	    return -1;
	} else if (this.year!=object.year) {
	    return (this.year<object.year)? -1 : 1;
	} else if (this.month!=object.month) {
	    return (this.month<object.month)? -1 : 1;
	} else if (this.day!=object.day) {
	    return (this.day<object.day)? -1 : 1;
	} else if (this.hours!=object.hours) {
	    return (this.hours<object.hours)? -1 : 1;
	} else if (this.minutes!=object.minutes) {
	    return (this.minutes<object.minutes)? -1 : 1;
	} else if (this.seconds!=object.seconds) {
	    return (this.seconds<object.seconds)? -1 : 1;
	} else if (this.millis!=object.millis) {
	    return (this.millis<object.millis)? -1 : 1;
	}
	return 0;
    }


  /**
   * Compares this object with another timestamp.
   */

  public int compareTo(Object object)
    {
	// A non-timestamp argument throws ClassCastException. A null argument reaches the typed
	// overload, which returns -1.
	return compareTo((SixTimeStamp)object);
    }


  /**
   * Returns string representation of this object in constant format.
   */

  public String toString()
  {
    String tmpMonth = "";
    String tmpDay = "";
    String tmpHour = "";
    String tmpMinute = "";
    String tmpSecond = "";
    String tmpMillis = "";

    // Negative hours, including NULL, give a date only, e.g. "2003-02-19". When year is not
    // positive, the result is the empty string.
    if (hours<0) {
        if (month<10) {
            tmpMonth = "0";
        }
        if (day<10) {
            tmpDay = "0";
        }
        if (year>0) {
            return year + "-" + tmpMonth + month + "-" + tmpDay + day;
        } else {
            return "";
        }
    } else {
        if (month<10) {
            tmpMonth = "0";
        }
        if (day<10) {
            tmpDay = "0";
        }
        if (hours<10) {
            tmpHour = "0";
        }
        if (minutes<10) {
            tmpMinute = "0";
        }
        if (seconds<10) {
            tmpSecond = "0";
        }
        // Zero millis are left out. Other values are padded to three digits, e.g. 5 gives ".005"
        // and 45 gives ".045".
        if (millis!=0)
        {
            if (millis<10) {
                tmpMillis = ".00" + millis;
            } else if (millis<100) {
                tmpMillis = ".0" + millis;
            } else {
                tmpMillis = "." + millis;
            }
        }
        // A positive year gives "2003-02-19 14:12:43.450". Otherwise only the time is printed,
        // e.g. "14:12:43".
        if (year>0) {
            return year + "-" + tmpMonth + month + "-" + tmpDay + day + " "
                + tmpHour + hours + ":" + tmpMinute + minutes + ":" + tmpSecond + seconds + tmpMillis;
        } else {
            return tmpHour + hours + ":" + tmpMinute + minutes + ":" + tmpSecond + seconds + tmpMillis;
        }
    }
  }


  /**
   * Retuns timestamp in its transport object format.
   */

  byte[] toBytes()
  {
    byte[] data = new byte[TIMESTAMP_LENGTH];

    // A NULL field is written as 65535 (year) or 255, the values the byte-array constructor reads
    // as NULL.
    Conversion.toBytes(year == NULL ? UNSIGNED_2_BYTES_MAX_VALUE : year, data, 0, 2);
    // Swapped after writing so the byte order matches what the byte-array constructor reads.
    EndianConvert.swap(data, 0, 2);
    Conversion.toBytes(month == NULL ? UNSIGNED_BYTE_MAX_VALUE : month, data, 2, 1);
    Conversion.toBytes(day == NULL ? UNSIGNED_BYTE_MAX_VALUE : day, data, 3, 1);
    Conversion.toBytes(hours == NULL ? UNSIGNED_BYTE_MAX_VALUE : hours, data, 4, 1);
    Conversion.toBytes(minutes == NULL ? UNSIGNED_BYTE_MAX_VALUE : minutes, data, 5, 1);
    Conversion.toBytes(seconds == NULL ? UNSIGNED_BYTE_MAX_VALUE : seconds, data, 6, 1);
    // Millis are stored as hundredths and truncated, e.g. 459 is sent as 45 and read back as 450.
    Conversion.toBytes(millis == NULL ? UNSIGNED_BYTE_MAX_VALUE : millis/10, data, 7, 1);

    return data;
  }


  /**
   * Sets all timestamp field values.
   * Invalid values will be replaced with SixTimeStamp.NULL
   */

  private void init(int year, int month, int day, int hours, int minutes, int seconds, int millis)
  {
    // NULL passes through unchanged. An out-of-range value becomes NULL instead of raising an
    // error. Year 0 is kept and only negative years are rejected. Day may be up to 31 whatever the
    // month. Seconds may be 60.
    if (year!=NULL && year<0) {
        this.year = NULL;
    } else {
        this.year = year;
    }
    if (month!=NULL && (month<1 || month>12)) {
        this.month = NULL;
    } else {
        this.month = month;
    }
    if (day!=NULL && (day<1 || day>31)) {
        this.day = NULL;
    } else {
        this.day = day;
    }
    if (hours!=NULL && (hours<0 || hours>23)) {
        this.hours = NULL;
    } else {
        this.hours = hours;
    }
    if (minutes!=NULL && (minutes<0 || minutes>59)) {
        this.minutes = NULL;
    } else {
        this.minutes = minutes;
    }
    if (seconds!=NULL && (seconds<0 || seconds>60)) {
        this.seconds = NULL;
    } else {
        this.seconds = seconds;
    }
    if (millis!=NULL && (millis<0 || millis>999)) {
        this.millis = NULL;
    } else {
        this.millis = millis;
    }
  }

}
