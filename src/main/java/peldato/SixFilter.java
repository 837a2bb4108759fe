package peldato;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * This class is used to generate SIX filtering specifications for
 * sixquery commands. Terms are joined in sequence using logical
 * and/or operators.
 */
public class SixFilter
  implements Cloneable
{
  // Relational operator constants
  public final static char NOT_EQUAL = 0;
  /**
   * These values are used directly as indexes into REL_OP_STR, so their order must match that
   * array.
   */
  public final static char GREATER_THAN_OR_EQUAL = 1;
  public final static char LESS_THAN_OR_EQUAL = 2;
  public final static char EQUAL = 3;
  public final static char GREATER_THAN = 4;
  public final static char LESS_THAN = 5;

  // Numeric values equal [0, 5].
  public final static String[] REL_OP_STR = {
    "<>", ">=", "<=", "=", ">", "<"
  };

  // Logical operator constants.
  public final static char AND = '&';
  public final static char OR = '|';

  /**
   * The list alternates terms and logical operators: a FilterItem, then a Character, then a
   * FilterItem, and so on. The constructor always adds the first term.
   */
  private Vector filter = new Vector();

  /**
   * Create a new filter with the specified terms and (binary) operations.
   * Instances can be extended by terms that will be joined using logical
   * disjunction or conjunction.
   * @param attribute The name of the attribute to be tested against the
   * value.
   * @param relOp The relational operator between the attribute and the
   * value - one of the constants <code>NOT_EQUAL, GREATER_THAN_OR_EQUAL,
   * LESS_THAN_OR_EQUAL, EQUAL, GREATER_THAN, LESS_THAN</code>.
   * @param value The value for <code>attribute</code>.
   *
   * @throws IllegalArgumentException when an unsupported operation
   * is requested.
   */
  public SixFilter(String attribute, char relOp, String value)
    throws IllegalArgumentException
  {
    // relOp is an unsigned char, so this one upper-bound check also rejects what would be negative
    // values.
    if (relOp >= REL_OP_STR.length)
      throw new IllegalArgumentException("SixFilter operation " + relOp);
    filter.addElement(new FilterItem(attribute, relOp, value));
  }

  /**
   * Add another relational term to this filter, using logical and.
   *
   * @see #SixFilter(String, char, String)
   *
   * @throws IllegalArgumentException when an unsupported operation is requested.
   */
  public void and(String attribute, char relOp, String value)
    throws IllegalArgumentException
  {
    if (relOp >= REL_OP_STR.length)
      throw new IllegalArgumentException("SixFilter operation " + relOp);
    if (!filter.isEmpty()) {
      // The operator is added before the term, which keeps the list alternating.
      filter.addElement(new Character(AND));
      filter.addElement(new FilterItem(attribute, relOp, value));
    }
  }

  /**
   * Add another relational term to this filter, using logical or.
   *
   * @see #SixFilter(String, char, String)
   *
   * @throws IllegalArgumentException when an unsupported operation is requested.
   */
  public void or(String attribute, char relOp, String value)
    throws IllegalArgumentException
  {
    if (relOp >= REL_OP_STR.length)
      throw new IllegalArgumentException("SixFilter operation " + relOp);
    if (!filter.isEmpty()) {
      filter.addElement(new Character(OR));
      filter.addElement(new FilterItem(attribute, relOp, value));
    }
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    Object o;
    for (Enumeration e = filter.elements(); e.hasMoreElements(); ) {
      o = e.nextElement();
      if (o instanceof FilterItem) {
        sb.append(((FilterItem)o).toString());
      }
      else if (o instanceof Character) {
        // Logical operators are written as their raw character, '&' or '|', between terms.
        sb.append(((Character)o).charValue());
      }
    }
    return sb.toString();
  }

  public Object clone()
  {
    try {
      SixFilter sf = (SixFilter)super.clone();
      // The term list is copied, so adding terms to the clone leaves this filter unchanged. The
      // elements themselves are shared.
      sf.filter = (Vector)filter.clone();
      return sf;
    }
    catch (CloneNotSupportedException cnse) {
      // Can't happen - "this" is cloneable per definition.
      return null;
    }
  }

  /**
   * Initialize a new SIX filter.
   * @param str Filter string, e.g. <code>"BM<6&DL=1L0124"</code>.
   * @return null if <code>str</code> is null or blank, otherwise a new
   * SIX filter.
   *
   * @throws IllegalArgumentException when <code>str</code> is not a valid
   * SIX filter string.
   */
  public static SixFilter parse(String str)
    throws IllegalArgumentException
  {
    // Null, empty or whitespace-only input gives null instead of an exception.
    if (str == null || str.length() == 0 || str.trim().length() == 0) {
      return null;
    }
    FilterParser p = new FilterParser(str);

    Vector v = p.getTokens();

    // Didn't generate a sensible term ?
    if (v == null)
      throw new IllegalArgumentException("Token from index " + p.getPos() +
                                         " in string " + str);

    Character c;
    SixFilter f = null;
    Enumeration e = v.elements();

    // Tokens must come as attribute, relational operator and value, followed by groups of logical
    // operator, attribute, relational operator and value. A group that is cut short ends in
    // NoSuchElementException.
    try {
      f = new SixFilter((String)e.nextElement(),
                        ((Character)e.nextElement()).charValue(),
                        (String)e.nextElement());
      while (e.hasMoreElements()) {
        c = (Character)e.nextElement();
        switch (c.charValue()) {
        case AND:
          f.and((String)e.nextElement(),
                ((Character)e.nextElement()).charValue(), 
                (String)e.nextElement());
          break;
        case OR:
          f.or((String)e.nextElement(),
               ((Character)e.nextElement()).charValue(),
               (String)e.nextElement());
          break;
        default:
          throw new IllegalArgumentException("Internal error." +
                                             " Unknown logical operator " + c.charValue() +
                                             " in string " + str);
        }
      }
    }
    catch (NoSuchElementException nsee) {
      throw new IllegalArgumentException("Internal error." +
                                         " Token mismatch in string " + str + ". Error " + nsee);
      
    }
    return f;
  }
}
