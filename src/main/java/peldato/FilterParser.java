package peldato;

import java.util.Vector;

/**
 * Utility class used for parsing a filter string
 */
class FilterParser											
{
	private int current = 0;
	private boolean done = false;
	private boolean error = false;
	private Vector tokens = new Vector();
	private String filter;
	
	FilterParser(String str)
	{
		filter = str;
		// Each round reads a name, a relational operator and a quoted value, preceded by & or |
		// after the first round; it ends when the input runs out or any step sets error.
		while (!done  && !error)
		{
			if (current > 0)
				add(getLogOp());
			add(getName());
			add(getRelOp());
			add(getValue());
		}
	}

	/**
	 * @return vector containing the parsed tokens, null on parse error
	 */
	Vector getTokens()
	{
		return error ? null : tokens;
	}
	
	/**
	 * @return current parser position, relative start of string
	 */
	int getPos()
	{
		return current;
	}

	/**
	 * Adds a token to the token vector
	 */
	private void add(Object o)
	{
		if (!error && o != null)
			tokens.addElement(o);
	}

	/**
	 * Searches for name in filter up to the next relation operator.
	 */
	private String getName()
	{
		String name = null;
		if (error)
			return null;
		skip(' '); // Fwd to first token
		if (current == filter.length())
		{
			done = true;
			return null;
		}
		int start = current;
		while (current < filter.length())
		{
			// The name ends where the first relational operator string begins, so a name cannot
			// contain operator text.
			int mark = getRelOpIndex();
			if (mark >= 0)
			{
				name = filter.substring(start, current).trim();
				break;
			}
			++current;
		}
		// Reaching the end without finding an operator is a parse error.
		if (current >= filter.length())
			error = true;
		return name;
	}

	/**
	 * @return index to SixFilter.REL_OP_STR vector, negative value on error
	 */
	private int getRelOpIndex()
	{
		int i = 0;
		// The first matching entry wins, so an operator that is a prefix of another must come
		// after the longer one in REL_OP_STR.
		for (; i < SixFilter.REL_OP_STR.length; i++)
			if (SixFilter.REL_OP_STR[i].length() <=
				filter.length() - current)
				if (filter.substring(current, current +
					SixFilter.REL_OP_STR[i].length()).equals(
					SixFilter.REL_OP_STR[i]))
						break;
		if (i >= SixFilter.REL_OP_STR.length)
			i = -1;
		return i;
	}

	/**
	 * @return operator character (index to SixFilter.REL_OP_STR)
	 */
	private Character getRelOp()
	{
		Character c = null;
		if (error)
			return null;
		skip(' '); // Fwd to first token
		int mark = getRelOpIndex();
		if (mark >= 0)
		{
			current += SixFilter.REL_OP_STR[mark].length();
			// The token is the operator's index in REL_OP_STR, stored as a char.
			c = new Character((char)mark);
		}
		else
			error = true;
		return c;
	}

	/**
	 * @return logical operator character (&,|)
	 */
	private Character getLogOp()
	{
		Character c = null;
		if (error)
			return null;
		skip(' '); // Fwd to first token
		if (current < filter.length() && (filter.charAt(current) == '&' ||
						  filter.charAt(current) == '|'))
		{
			++current; // Skip the logical operator character
			c = new Character(filter.charAt(current - 1));
		}
		else
			error = true;
		return c;
	}

	/**
	 * @return value string (excluding double quotation marks)
	 */
	private String getValue()
	{
		if (error)
			return null;
		// Anything between the operator and the opening quote is ignored.
		skipUntil(FilterItem.VALUE_DELIM); // Fwd to first token
		++current; // Skip delimiter character
		StringBuffer sb = new StringBuffer();
		while (current < filter.length())
		{
			if (filter.charAt(current) == FilterItem.VALUE_DELIM)
			{
				++current; // Skip the delimter character
				// Two quotes in a row stand for one literal quote; a single quote closes the
				// value.
				if (current == filter.length() || 
					filter.charAt(current) != FilterItem.VALUE_DELIM)
					break; // Char wasn't escaped. We're done
			}
			sb.append(filter.charAt(current));
			++current;
		}
		skip(' ');
		// Trailing spaces after the last value count as the end of the filter.
		done = current >= filter.length(); // Now we're finished
		if (sb.length() == 0) // Empty string not allowed
			error = true;
		return error ? null : sb.toString();
	}

	/**
	 * Skips all consecutive occurrences of character c
	 */
	void skip(char c)
	{
		while (current < filter.length() && filter.charAt(current) == c)
			++current;
	}
	
	/**
	 * Skips all characters up to character c
	 */
	private void skipUntil(char c)
	{
		while (current < filter.length() && filter.charAt(current) != c)
			++current;
	}
}
