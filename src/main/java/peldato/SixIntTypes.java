/*
 * Shared protocol constants: property names and values written into transport packets, field type
 * codes with matching length and name tables, and record state values.
 */
package peldato;

class SixIntTypes
{
    // Property names
    static final String ACCEPT_PROP  = "accept";
    static final String COOKIE_PROP  = "cookie";
    static final String IF_CHANGED_PROP = "if-changed";
    static final String UPDATE_PROP  = "update";
    static final String RETRY_AFTER_PROP  = "retry-after";
    static final String SEQUENCE_PROP= "sequence";
    static final String TYPE_PROP    = "type";

	// Property values
    // Content types
    static final String ACCEPT_PROP_TABLE    = "table";
    static final String ACCEPT_PROP_TEXT     = "text";
    static final String ACCEPT_PROP_XML      = "xml";
    // Update states
    static final String UPDATE_PROP_NOTIFY   = "notify";
    static final String UPDATE_PROP_DATA     = "data";

	static final String TYPE_PROP_TABLE    = "table";
	static final String TYPE_PROP_TEXT     = "text";
	static final String TYPE_PROP_XML      = "xml";

	// Field types
	static final int FT_BOOL         = 0;
	static final int FT_BYTE         = 1;
	static final int FT_WORD         = 2;
	static final int FT_DWORD        = 3;
	static final int FT_SHORT        = 4;
	static final int FT_LONG         = 5;
	static final int FT_FLOAT        = 6;
	static final int FT_STRING       = 7;
	static final int FT_TIMESTAMP    = 8;
	static final int FT_SYMBOL       = 9;
	/**
	 * The FT_ codes run from 0 to 10 with no gaps because they index FT_LENGTH and FT_IMAGES.
	 */
	static final int FT_LINK         = 10;

	// Field lengths
	static final int[] FT_LENGTH = {1, // FT_BOOL
									1, // FT_BYTE
									2, // FT_WORD
									4, // FT_DWORD
									2, // FT_SHORT
									4, // FT_LONG
									8, // FT_FLOAT
									0, // FT_STRING
									8, // FT_TIMESTAMP
				 					2, // FT_SYMBOL
				 					0  // FT_LINK
	};

	/**
	 * Indexed by the same FT_ codes as FT_LENGTH, so FT_IMAGES[FT_FLOAT] is "FLOAT" and
	 * FT_LENGTH[FT_FLOAT] is 8; both arrays must grow together.
	 */
	static final String[] FT_IMAGES = {"BOOL",
									   "BYTE",
									   "WORD",
									   "DWORD",
									   "SHORT",
									   "LONG",
									   "FLOAT",
									   "STRING",
									   "TIMESTAMP",
									   "SYMBOL",
									   "LINK"
	};

	// Record state
	static final int REC_NEW       = 0;
	static final int REC_CHANGED   = 1;
	static final int REC_DELETED   = 2;
	/**
	 * 4 is a separate bit from 1 and 2, so it can be combined with a state: REC_CHANGED | REC_FULL
	 * is 5.
	 */
	static final int REC_FULL      = 4; // Set if complete record

}
