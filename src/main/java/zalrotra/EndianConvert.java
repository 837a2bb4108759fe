package zalrotra;

/**
  @doc EndianConvert Convert between little and big endian related data.
*/

public final class EndianConvert {

  /**
    @doc Swapping up an bytes' order in a given byte array starting at a given
         offset and bytecount.
    @type static final byte []
    @param bs: the given byte array
    @param offset: the position in a Array to start off
    @param count: the amount of bytes to be swapped in a array (starting at
	   the given offset and within the lengt of the array)
    @re turn: the swapped Array or an IndexOutOfBoundsException with a
	    corresponding message
  */
  static final public byte[] swap
       (byte bs[], int offset, int count) throws IndexOutOfBoundsException {

    byte temp;

    // The length check runs before the count tests, so even a count of 0 or 1 that runs past the
    // end of the array throws.
    if ( offset + count > bs.length )
      throw new IndexOutOfBoundsException ( "offset (" +
                                            offset +
                                            ") + count (" +
                                            count +
                                            "> length" );
    // Zero or one byte leaves nothing to swap, so the array comes back untouched and a count of 1
    // never reaches the even test.
    if ( count < 2 )
      return bs;

    if ( count % 2 != 0 )
      throw new IndexOutOfBoundsException ( "count must be even" );

    // Reverses the whole range in place, not pairwise: bytes 1 2 3 4 become 4 3 2 1. The same
    // array object is returned.
    for ( int i = 0; i < count/2; i ++ ){
      temp = bs [ offset + i ];
      bs [ offset + i ] = bs[ offset + count - 1 - i ];
      bs [ offset + count - 1 - i ] = temp;
    }
    return bs;
  }

  /**
    @doc Makes from four bytes inside an Array (starting at a given offset) an
	 integer value.
    @type static final long
    @param bs: the given array.
    @param offset: the start Position within the Array.
    @return: the built-up long value out of the four succeeding bytes starting
	     with the offset position.
  */
  static final public long toBig (byte bs[], int offset) {

    // An out-of-range offset yields 0, the same result as four zero bytes.
    if ( offset < 0 || offset + 4 > bs.length )
      return 0L;

    // The byte at offset is least significant: 01 02 03 04 gives 0x04030201. The top byte is left
    // unmasked so its sign carries, and the int is sign-extended into the long.
    return ( (bs[ offset + 3 ] << 24) |
             ((bs[ offset + 2 ] & 0xFF) << 16) |
             ((bs[ offset + 1 ] & 0xFF) << 8) |
	     (bs[ offset ] & 0xFF)
	   );
  }

  /**
    @doc Makes from four bytes inside a Array (starting at a given offset) an
	 integer value.
    @type static final int
    @param bs: the given array.
    @param offset: the start Position within the Array.
    @return: the built-up integer value out of the four succeeding bytes
    starting with the offset position.
  */
  static final public int toLittle ( byte bs[], int offset ) {

    if ( offset < 0 || offset + 4 > bs.length )
      return 0;

    // The byte at offset is most significant: 01 02 03 04 gives 0x01020304. Only the top byte
    // keeps its sign.
    return ( ((int)bs[ offset ] << 24) |
             (((int)bs[ offset + 1 ] & 0xFF) << 16) |
             (((int)bs[ offset + 2 ] & 0xFF) << 8) |
             ((int)bs[ offset + 3 ] & 0xFF)
           );
  }
}
