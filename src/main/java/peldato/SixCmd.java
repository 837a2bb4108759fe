package peldato;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base from which SixRequest and SixResponse inherit
 * A number of properties may be associated with each command.
 * These can be set and read by the user
 */
public abstract class SixCmd implements Serializable
{
	// Property names
  	public final static String	COOKIE_PROP 		= "cookie";
  	public final static String	IF_CHANGED_PROP 	= "if-changed";
  	public final static String	UPDATE_PROP			= "update";
  	public final static String	RETRY_AFTER_PROP 	= "retry-after";
  	public final static String	SEQUENCE_PROP 		= "sequence";
  	
  	// Accept property and its values
  	public final static String	ACCEPT_PROP 	= "accept";
  	public final static String	ACCEPT_PROP_TABLE = "table";
  	public final static String	ACCEPT_PROP_TEXT = "text";
  	public final static String	ACCEPT_PROP_XML	= "xml";
  	
  	// Values of the update property
  	public final static String	UPDATE_PROP_NOTIFY	= "notify";
  	public final static String	UPDATE_PROP_DATA	= "data";
  	
	// Type property and its values
  	public final static String	TYPE_PROP 		= "type";
  	protected final static String	TYPE_PROP_TABLE = "table";
  	protected final static String	TYPE_PROP_TEXT	= "text";
  	protected final static String	TYPE_PROP_XML	= "xml";
  	
	/**
	 * Maps each property name to a Vector of distinct values in insertion order.
	 */
	private class MessageProperty extends Hashtable implements Serializable
	{
		public Object put(String key, String value)
		{
			// Null or empty names and values are ignored and return null.
			if (key == null || key.length() == 0 || 
				value == null || value.length() == 0)
				return null;
			Vector v;
			if ((v = (Vector) super.get(key)) == null)
				v = new Vector();
			else if (v.contains(value))
				return v; // Duplicates are not stored
			v.addElement(value);
			return super.put(key, v);
		}

		/**
		 * Adds each array element not already stored; duplicates within the array are dropped too.
		 * An empty array is ignored.
		 */
		public Object put(String key, String[] valueList)
		{
			if (key == null || key.length() == 0 ||
				valueList == null || valueList.length == 0)
				return null;
			Vector v;
			if ((v = (Vector) super.get(key)) == null)
				v = new Vector();
			for (int i = 0; i < valueList.length; i++)
				if (!v.contains(valueList[i])) // No duplicates
					v.addElement(valueList[i]);
			return super.put(key, v);
		}

		public Vector get(String key)
		{
			// A null or empty name never matches.
			if (key == null || key.length() == 0)
				return null;
			return (Vector) super.get(key);
		}
	}
	private char id;
	private MessageProperty prop;
	
	protected SixCmd(char cmdId)
	{
		id = cmdId;
		prop = new MessageProperty();
	}
	
	/**
	 * @return binary identifier of command
	 */
	public final char getCmdId()
	{
		return id;
	}
	
	/**
	 * @return String identifier of command
	 */
	public abstract String getCmdIdStr();
	
	/**
	 * Stores a cmd property together with its parameters
	 */
	public final void setProperty(String name, String param)
	{
		// Invalid names or values are dropped silently, with no error to the caller.
		prop.put(name, param);
	}
	
	/**
	 * Stores a cmd with a number of parameters
	 */
	public final void setProperty(String name, String[] params)
	{
		prop.put(name, params);
	}

	/**
	 * @return parameters to this cmd property
	 */
	public final String[] getPropertyValue(String name)
	{
		Vector v = prop.get(name);
		if (v == null)
			return null; // No such property
		// A new array is built on each call, so changing it leaves the stored values unchanged.
		String[] param = new String[v.size()];
		for (int i = 0; i < param.length; i++)
			param[i] = (String) v.elementAt(i);
		return param;
	}

	/**
	 * @param property name
	 * @return true if name is in property list
	 */
	public final boolean contains(String name)
	{
		return (prop.get(name) != null);
	}
	
	/**
	 * @param property name, property parameter
	 * @return true if name and parameter are in property list
	 */
	public final boolean contains(String name, String param)
	{
		Vector v = prop.get(name);
		if (v == null)
			return false;
		// A null param only tests that the name is present.
		if (param == null)
			return true;		
		Enumeration e = v.elements();
		while (e.hasMoreElements())
			if (((String) e.nextElement()).equals(param))
				return true;
		return false;
	}
}
