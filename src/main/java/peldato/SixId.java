package peldato;

/**
 *  The Id of a system data item.
 *
 */
public class SixId implements Cloneable
{
	/**
	 * When set, toString emits it verbatim and ignores class, group and filter.
	 */
	private String sixprl;

	private String    classId;
	private String[]  groupId;
	private SixFilter filter;
	private StringBuffer meta = new StringBuffer();
	private String stringFilter = null;

	/**
	 * Constructs a SixId object from class, group and filter collections
	 * @param classId  the classid
	 * @param groupId  the group id
	 * @param filter   the filter
	 * @see SixFilter
	 */
	public SixId(String classId, String groupId, SixFilter filter)
	{
		this.classId = classId;
		this.groupId = new String[1];
		// Single-element group array so toString handles both constructors alike.
		this.groupId[0] = groupId;
		this.filter = filter;
	}

	/**
	 * Constructs a SixId object from class, group and string filter collections
	 * @param classId    the classid
	 * @param groupId    the group id
	 * @param stringFilter the string filter
	 */
	public SixId(String classId, String groupId, String stringFilter)
	{
		this.classId = classId;
		this.groupId = new String[1];
		this.groupId[0] = groupId;
		this.filter = null;
		this.stringFilter = stringFilter;
	}
	/**
	 *  Constructs a SixId object from class, group and filter collections
	 * @param classId   the classid
	 * @param groupId   the group id
	 * @param filter    the filter
	 * @see SixFilter
	 */
	public SixId(String classId, String[] groupId, SixFilter filter)
	{
		this.classId = classId;
		// Copies the array so later caller changes don't affect this id; a null groupId throws
		// NullPointerException.
		this.groupId = new String[groupId.length];
		for(int i=0; i<groupId.length; i++)
		{
			this.groupId[i] = groupId[i];
		}
		this.filter = filter;
	}

	/**
	 *  Constructs a SixId object from sixprl collection
	 * @param sixprl   the sixprl
	 */
	public SixId(String sixprl)
	{
		this.sixprl  = sixprl;
	}

	void addMeta(String meta)
	{
		// Each call appends a '#' entry, so addMeta("a") then addMeta("b") gives "#a#b" at the end
		// of toString.
		this.meta.append('#' + meta);
	}

	String getClassId()
	{
		return classId;
	}
	String[] getGroupId()
	{
		// Returns the internal array; edits by the caller change this id.
		return groupId;
	}
	SixFilter getFilter()
	{
		return filter;
	}

	String getMeta()
	{
		return meta.toString();
	}

	/**
	 * clone() method
	 *
	 * @return an object which is a clone of this
	 */
	public Object clone()
	{
		try
		{
			SixId temp = (SixId)super.clone();
			temp.sixprl = this.sixprl == null ? null : new String(this.sixprl);
			temp.classId = this.classId == null ? null : new String(this.classId);
			if (this.groupId != null)
			{
				temp.groupId = new String[this.groupId.length];
				System.arraycopy(this.groupId, 0, temp.groupId, 0, this.groupId.length);
			}
			// Filter and meta are duplicated so the clone can change independently.
			temp.filter = this.filter == null ? null : (SixFilter)this.filter.clone();
			temp.meta = new StringBuffer(meta.toString());
			return temp;
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}

	/**
	 * toString() method
	 *
	 * @return a String representation of this object
	 */
	public String toString()
	{
		StringBuffer sbf = new StringBuffer();
		if (sixprl != null)
      {
			sbf.append(sixprl);
      }
		else if (classId != null && classId.length() != 0)
		{
			// For example, class "c", groups {"g1","g2"} and filter "f" give "/c/g1/g2?f"; a
			// SixFilter wins over a string filter.
			sbf.append("/" + classId);
			for(int i=0; i<groupId.length; i++)
			{
				sbf.append('/' + groupId[i]);
			}
			if (filter != null)
			{
				sbf.append("?" + filter);
			}
			else if (stringFilter != null)
			{
				sbf.append("?" + stringFilter);
			}
		}
		else if (groupId.length > 0)
		{
			// With an empty or null classId only the first group is used, without slash or filter.
			sbf.append(groupId[0]);
		}
		if (meta.length() > 0)
      {
			// Meta is appended in every branch, including after a raw sixprl.
			sbf.append(meta);
      }
		return sbf.toString();
	}
}
