package peldato;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Enumeration;

/**
 *  This class represents a fieldset
 *
 */
public class SixGetFieldSetRes extends SixDataRes  implements Serializable
{
	/**
	 * Psition of Hidden bit in bitvector
	 */
	public static final int FF_HIDDEN = 0;

	/**
	 * Psition of Key bit in bitvector
	 */
    public static final int FF_KEY = 1;

	/**
	 * Psition of Sort bit in bitvector
	 */
    public static final int FF_SORT = 2;

	/**
	 * Psition of SortReversed bit in bitvector
	 */
    public static final int FF_SORTREVERSED = 3;

	/**
	 * Psition of Updateable bit in bitvector
	 */
    public static final int FF_UPDATEABLE = 4;

	/**
	 * Psition of NoNull bit in bitvector
	 */
    public static final int FF_NONULL = 5;

	/**
	 * Psition of NoBlank bit in bitvector
	 */
    public static final int FF_NOBLANK = 6;

	/**
	 * Psition of UpdOnly bit in bitvector
	 */
    public static final int FF_UPDONLY = 7;

	/**
	 * Representation of a null value
	 */
    public static final int NULL = Integer.MIN_VALUE;


    // Field ids in GETFIELDSET response record
    private static final int NAME        = 0;
    /**
     * Record field ids handled by the constructor switch; fields with any other id are skipped.
     */
    private static final int FLAGS       = 1;
    private static final int POS         = 2;
    private static final int SORT_ORDER  = 3;
    private static final int TYPE        = 4;
    private static final int LENGTH      = 5;

    /**
     * Stays null when the constructor gets a null packet, so every getter then throws
     * NullPointerException.
     */
    private FieldSet[] fs = null;

    /**
     * Returns the name of helement at position n
     * @param n	the position we seek
     * @return the name of helement at position n
     */
    public String getName(int n)
    {
		// n must lie in 0 to noOfRecords()-1; null if the record carried no NAME field.
		return fs[n].name;
    }

    /**
     * Returns the flags of helement at position n as a BitSet
     * @param n	the position we seek
     * @return  the flags of helement at position n as a BitSet
     */
    public BitSet getFlags(int n)
    {
		// Returns the stored BitSet itself, so caller changes alter this response; null if the
		// record had no FLAGS field.
		return fs[n].flagBits;
    }

    /**
     * Returns the flags of helement at position n as a long
     * @param n	the position we seek
     * @return  the flags of helement at position n as a long
     */
    public long getFlagsAsLong(int n)
    {
        // Keeps all bits as received, including any above the eight mapped into getFlags; 0 if
        // FLAGS was absent.
        return fs[n].flags;
    }

    /**
     * Returns the position of element n
     * @param n	the position we seek
     * @return the position of element n
     */
    public int getPos(int n)
    {
		// NULL when the record had no POS field.
		return fs[n].pos;
    }

    /**
     * Returns the sort order of element at position n
     * @param n	the position we seek
     * @return the sort order of element at position n
     */
    public int getSortOrder(int n)
    {
		return fs[n].sortOrder;
    }

    /**
     * Returns the type of the element at position n
     * @param n	the position we seek
     * @return the type of the element at position n
     */
    public int getType(int n)
    {
		return fs[n].type;
    }

    /**
     * Returns the length of the element at position n
     * @param n	the position we seek
     * @return the length of the element at position n
     */
    public long getLen(int n)
    {
		// 0 if the record carried no LENGTH field.
		return fs[n].len;
    }

    /**
     * This private class encapsulates the data in a field set
     *
     */
    private class FieldSet implements Serializable
    {
        String   name = null;
        long     flags = 0;
        /**
         * Absent ints stay NULL, so callers can test them against NULL.
         */
        int      pos = NULL;
        int      sortOrder = NULL;
        int      type = NULL;
        long     len = 0;

        /**
         * Only bits 0 to 7 (FF_HIDDEN to FF_UPDONLY) are copied into flagBits.
         */
        final int FLAG_BITS = 8;
        BitSet    flagBits = null;

		/**
		 * Extracts the flags into a BitSet
		 * @param flags   the flags as a long
		 */
        void setFlags(long flags)
        {
            this.flags = flags;
            flagBits = new BitSet(FLAG_BITS);
            // mask doubles each pass (1, 2, 4 up to 128). For example, flags 37 sets bits 0, 2 and
            // 5: FF_HIDDEN, FF_SORT and FF_NONULL.
            int mask = 1;
            for (int i = 0; i < FLAG_BITS; ++i)
            {
                if ((flags & mask) != 0)
                    flagBits.set(i);
                mask = mask + mask;
            }
        }
    }

	/**
	 * The constructor for this class
	 * @param transportPacket  the raw transport packet to extract the response
	 * @param cookies		   the cookie values of the response
  	 * @throws SixException if the response is not table data
	 */
    SixGetFieldSetRes(SixTransportPacket transportPacket, String[] cookies) throws SixException
    {
        super(transportPacket, cookies);

        // Runs before the null check, so even a null packet must pass as table data.
        if(! isTableData())
        {
            throw new SixException(SixIntCodes.INTERNAL_SERVER_ERROR, "Field Set response is not table data");
        }

        if (transportPacket == null)
        {
            return;
        }

        Enumeration e1 = create().elements();
        // Assumes create() yields at least noOfRecords() records; fewer makes nextElement throw
        // NoSuchElementException.
        fs = new FieldSet[noOfRecords()];
        for (int i = 0; i < fs.length; ++i)
        {   // one record per field
            SixRecord sr = (SixRecord) e1.nextElement();
            fs[i] = new FieldSet();
            for (Enumeration e2 = sr.elements(); e2.hasMoreElements();)
            {
                SixField sf = (SixField) e2.nextElement();
                // A repeated field id overwrites the earlier value; the casts below throw
                // ClassCastException if the data type differs.
                switch (sf.getId())
                {
                    case NAME:
                        fs[i].name = new String((String) sf.getData());
                        break;
                    case FLAGS:
                        fs[i].setFlags(((Long) sf.getData()).longValue());
                        break;
                    case POS:
                        fs[i].pos = ((Integer) sf.getData()).intValue();
                        break;
                    case SORT_ORDER:
                        fs[i].sortOrder = ((Integer) sf.getData()).intValue();
                        break;
                    case TYPE:
                        fs[i].type = ((Integer) sf.getData()).intValue();
                        break;
                    case LENGTH:
                        fs[i].len = ((Long) sf.getData()).longValue();
                        break;
                }
            }
        }
    }
}
