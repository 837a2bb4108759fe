/*
 * Wraps a ChoiceFormat so that a Boolean is written as the label for 1 or 0, which is false or
 * true by default; parsing returns the ChoiceFormat's number, not a Boolean.
 */
package zalrotra;

import java.text.ChoiceFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class BooleanFormat extends Format {
    private ChoiceFormat cf=new ChoiceFormat("0#false|1#true");

    public BooleanFormat() {
    }

    public StringBuffer format(Object o, StringBuffer stringBuffer, FieldPosition fieldPosition) {
        if (o instanceof Boolean)
        {
            final Boolean b=(Boolean)o;
            final long l=b.booleanValue()?1:0;
            return cf.format(l,stringBuffer, fieldPosition);
        }
        else
        {
            // Other values go straight to the ChoiceFormat, so a Number picks the label of its
            // limit: 0.5 gives false.
            return cf.format(o, stringBuffer, fieldPosition);
        }
    }
    public void applyPattern(String s)
    {
        cf.applyPattern(s);
    }

    public Object parseObject(String string, ParsePosition parsePosition) {
        return cf.parse(string,parsePosition);
    }
}
