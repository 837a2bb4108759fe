/*
 * Holds one filter condition, made of a field name, an operator stored as an index into
 * SixFilter.REL_OP_STR, and a value that toString writes inside double quotes.
 */
package peldato;

class FilterItem
{
	static final char VALUE_DELIM = '\"';
	private String field;
	private char op;
	private String value;

	FilterItem(String f, char o, String v)
	{
		field = f;
		op = o;
		value = v;
	}
  	
  	String getField()
  	{
	  return field;
  	}
  	
  	char getRelOp()
  	{
	  return op;
  	}
  	
  	String getValue()
  	{
		return value;
  	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer(field + SixFilter.REL_OP_STR[op] + 
						VALUE_DELIM);
		for (int i = 0; i < value.length(); i++)
		{
			sb.append(value.charAt(i));
			// Doubles each embedded quote, so the value a"b is written as "a""b".
			if (value.charAt(i) == VALUE_DELIM)
				sb.append(VALUE_DELIM); // Double it so it's not interpreted
		}
		sb.append(VALUE_DELIM);
		return sb.toString();
	}
}
