/*
 * Cuts text to a maximum length and pads it with spaces to a minimum width, both set by
 * applyPattern from a mask. format pads on the left when right adjusted and on the right
 * otherwise. parseObject returns the text unchanged.
 */
package zalrotra;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
Format string into given lenght with left or right adjust.
Pattern mask is on form [+|-][bufferSize][.desSize], example ".2" meens scaling string to 2 character, "4.6" meens scaling string to 4-6 characters and "-8" meens a min buffersize 8 characters and adjust left.
*/
public class StringFormat extends Format
{
  private static final boolean ADJUST_DEFAULT=true;
  private static final int MIN_LENGTH_DEFAULT=0;
  private static final int PRECISION_DEFAULT=-1;

  private boolean rightAdjust = ADJUST_DEFAULT;
  private int minLength = MIN_LENGTH_DEFAULT;
  private int precision = PRECISION_DEFAULT;

  //------------------------------------------------------------Implemantation Format.
  public StringBuffer format(Object pSource,StringBuffer pTo, FieldPosition pPos)
  {
    String value;
    if (pSource instanceof String) value=(String)pSource;
    else value=pSource.toString();

    int len=value.length();
    // A negative precision means no cut, so "4.6" turns "abcdefgh" into "abcdef".
    if (precision>=0 && precision<len) len=precision;
    if (len>=minLength) pTo.append(value.substring(0,len));
    else
    {
      char[] ca= new char[minLength-len];
      for(int i=0;i<ca.length;i++) ca[i]=' ';
      String adjust=new String(ca);
      // With "4.6", "ab" becomes two spaces then "ab"; with "-8", "abc" gets five trailing spaces.
      if (rightAdjust){pTo.append(adjust);pTo.append(value.substring(0,len));}
      else {pTo.append(value.substring(0,len));pTo.append(adjust);}
    }
    return pTo;
  }

  public void applyPattern(String pPattern)
  {
    // A null or empty pattern restores right adjust, no minimum and no precision.
    if (pPattern==null || pPattern.length()<1)
    {
      rightAdjust = ADJUST_DEFAULT;
      minLength = MIN_LENGTH_DEFAULT;
      precision = PRECISION_DEFAULT;
      return;
    }
    boolean adjust=true;
    int minLen=0;
    int prec=-1;
    int startPos=0;
    try
    {
      if (pPattern.charAt(0)=='-') adjust=false;
      // A leading '-' selects left adjust; '+' or no sign keeps right adjust.
      if (pPattern.charAt(0)=='-' || pPattern.charAt(0)=='+') startPos=1; //Skip +/-

      int punktPos=startPos;
      while (punktPos<pPattern.length() && pPattern.charAt(punktPos)!='.') ++punktPos;
      // Digits before the dot set the minimum, so "4.6" gives minLen 4 and resumes at the dot,
      // while ".2" skips this step.
      if (startPos < pPattern.length() && punktPos>startPos)
      {
        minLen=Integer.parseInt(pPattern.substring(startPos,punktPos));
        startPos = punktPos;
      }

      if (startPos < pPattern.length() && pPattern.charAt(startPos)=='.') ++startPos; //Skip punkt
      if (startPos < pPattern.length()) prec=Integer.parseInt(pPattern.substring(startPos,pPattern.length()));
    }
    catch(NumberFormatException pE) {adjust=ADJUST_DEFAULT;minLen=MIN_LENGTH_DEFAULT;prec=PRECISION_DEFAULT;}
    // Fields change only here, after any number error has reset the locals to defaults, so a bad
    // mask never leaves old and new values mixed.
    rightAdjust=adjust;
    minLength=minLen;
    precision=prec;
  }

  //------------------------------------------------------------Implemantation Format.
  public Object parseObject(String pSource,ParsePosition pPos)
  {
    // Index 0 yields the whole string and an inner index the rest, both moving the index to the
    // end; at or past the end, "" is returned and the index stays.
    int IPos=pPos.getIndex();
    if (IPos==0)
    {
      pPos.setIndex(pSource.length());
      return pSource;
    }
    if (IPos<pSource.length())
    {
      pPos.setIndex(pSource.length());
      return pSource.substring(IPos,pSource.length());
    }
    return "";
  }
}
