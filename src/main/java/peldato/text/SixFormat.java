package peldato.text;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Locale;

import zalrotra.BooleanFormat;
import zalrotra.StringFormat;

/**
 * Factory class to get one of SIXP supported formats
 */
public class SixFormat {

    /**
     * Get a format matching to a sixval type
     * @param type asked type
     * @return matching format if possible
     */
    public final static Format getInstance(final int type)
    {
        return getInstance(type,Locale.getDefault());
    }
    /**
     * Get a format matching to a sixval type taking a locale into account
     * @param type asked type
     * @param locale
     * @return matching format if possible
     */
    public final static Format getInstance(final int type,final Locale locale)
    {
        Format out=null;
        // Codes with no case give null. Code 9 falls through into the integer group, so it also
        // gets a locale NumberFormat.
        switch (type)
        {
            // Boolean
        case 0:
            out=new BooleanFormat();
            break;
        case 7:
        case 10:
            out=new StringFormat();
            break;
        case 9:
            // Real
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            // Integers
            out=NumberFormat.getInstance(locale);
            break;
        // Last case, so it needs no break.
        case 8:
            // Timestamp
            out=new SixTimeStampFormat();
        }
        return out;
    }
    /**
     * Changes fmt in place and ignores a null fmt. Other settings of fmt are kept.
     */
    public static void setDecFormat(DecimalFormat fmt,char groupSep,char decSep)
    {
        if (fmt!=null)
        {
            // set decimal separators
            final DecimalFormatSymbols dfs=fmt.getDecimalFormatSymbols();
            dfs.setGroupingSeparator(groupSep);
            dfs.setDecimalSeparator(decSep);
            // getDecimalFormatSymbols returns a copy, so the edits only take effect once the copy
            // is set back.
            fmt.setDecimalFormatSymbols(dfs);
        }
    }
}
