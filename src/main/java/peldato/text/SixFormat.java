package peldato.text;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Locale;

import peldato.SixField;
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
        // Codes with no case give null. SYMBOL falls through into the integer group, so it also
        // gets a locale NumberFormat.
        switch (type)
        {
            // Boolean
        case SixField.FT_BOOL:
            out=new BooleanFormat();
            break;
        case SixField.FT_STRING:
        case SixField.FT_LINK:
            out=new StringFormat();
            break;
        case SixField.FT_SYMBOL:
            // Real
        case SixField.FT_BYTE:
        case SixField.FT_WORD:
        case SixField.FT_DWORD:
        case SixField.FT_SHORT:
        case SixField.FT_LONG:
        case SixField.FT_FLOAT:
            // Integers
            out=NumberFormat.getInstance(locale);
            break;
        // Last case, so it needs no break.
        case SixField.FT_TIMESTAMP:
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
