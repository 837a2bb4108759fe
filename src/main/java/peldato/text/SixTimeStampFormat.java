package peldato.text;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import peldato.SixTimeStamp;

/**
 * SixTimeStampFormat parses and formats <code>SixTimeStamp</code> to a form specified
 * by a pattern. As time-stamps can be partially filled, the format does not fill invalid fields
 * until <code>SixTimeStamp</code> is convert to a <code>Date</code>
 */
public class SixTimeStampFormat extends Format {
    private DateFormat df;
    private SimpleDateFormat sdf=null;
    /**
     * Convert SixTimeStamp to Date
     * @param ts
     * @return matching Date, unknown fields set to their minimum
     */
    public static Date create(final SixTimeStamp ts)
    {
        // NULL marks an unknown field, which falls back to the calendar minimum. The
        // month is moved from 1-based to Calendar's 0-based.
        final GregorianCalendar gc = new GregorianCalendar();
        gc.set(
            ts.getYear()!=SixTimeStamp.NULL?ts.getYear():gc.getMinimum(Calendar.YEAR),
            ts.getMonth()!=SixTimeStamp.NULL?ts.getMonth()-1:gc.getMinimum(Calendar.MONTH),
            ts.getDay()!=SixTimeStamp.NULL?ts.getDay():gc.getMinimum(Calendar.DAY_OF_MONTH),
            ts.getHours()!=SixTimeStamp.NULL?ts.getHours():gc.getMinimum(Calendar.HOUR_OF_DAY),
            ts.getMinutes()!=SixTimeStamp.NULL?ts.getMinutes():gc.getMinimum(Calendar.MINUTE),
            ts.getSeconds()!=SixTimeStamp.NULL?ts.getSeconds():gc.getMinimum(Calendar.SECOND)
        );
        // The calendar starts at the current time, whose milliseconds are cleared here.
        gc.set(Calendar.MILLISECOND, 0);
        final Date out=gc.getTime();
        // The millis field is added as a plain offset to the time. An unknown millis field adds
        // nothing.
        out.setTime(out.getTime()+(ts.getMillis()!=SixTimeStamp.NULL?ts.getMillis():0L));
        return out;
    }
    /**
     * Convert Date to SixTimeStamp
     * @param d
     * @return matching SixTimeStamp
     */
    public static SixTimeStamp create(final Date d)
    {
        final GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(d);
        // MONTH is 0-based, so 1 is added. Milliseconds are passed as they stand.
        final SixTimeStamp out=new SixTimeStamp(gc.get(Calendar.YEAR),
            gc.get(Calendar.MONTH)+1,
            gc.get(Calendar.DAY_OF_MONTH),            
            gc.get(Calendar.HOUR_OF_DAY),
            gc.get(Calendar.MINUTE),
            gc.get(Calendar.SECOND),
            gc.get(Calendar.MILLISECOND));
        return out;
    }
    /**
     * Construct the default format based on pattern yyyy-MM-dd HH:mm:ss
     */
    public SixTimeStampFormat() {
         this("yyyy-MM-dd HH:mm:ss");
    }
    /**
     * Construct a new time-stamp with pattern based on SimpleDateFormat
     * @param pattern
     */
    public SixTimeStampFormat(final String pattern) {
       // The pattern is only applied when the default instance is a SimpleDateFormat. If it is
       // not, sdf stays null, format falls back to toString, parse returns null and applyPattern
       // does nothing.
       df=DateFormat.getInstance();
       if (df instanceof SimpleDateFormat)
       {
           sdf=(SimpleDateFormat)df;
           sdf.applyPattern(pattern);
       }
    }

    public StringBuffer format(Object obj, StringBuffer stringBuffer, FieldPosition fieldPosition) {
        if (sdf!=null)
        {
            Object o1=obj;
            // A SixTimeStamp is turned into a Date first. Other objects, such as a Date, go
            // straight to SimpleDateFormat.
            if (o1 instanceof SixTimeStamp)
            {
                o1=create((SixTimeStamp)obj);
            }
            return sdf.format(o1, stringBuffer, fieldPosition);
        }
        else
            return stringBuffer.append(obj.toString());
    }
    public void applyPattern(final String pattern)
    {
        if (sdf!=null)
            sdf.applyPattern(pattern);
    }

    public Object parseObject(String string, ParsePosition parsePosition) {
        if (sdf!=null)
        {
            // Returns a Date, not a SixTimeStamp. Use create(Date) to convert the result.
            return sdf.parse(string, parsePosition);
        }
        return null;
    }

}
