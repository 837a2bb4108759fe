package zalrotra;

/**
 * Tool for conversion between types (bytes, numbers, strings...)
 */
public final class Conversion {
    private static final int BYTES_PER_INT=4;
    private static final int BYTES_PER_LONG=8;

    public final static boolean getBoolean(final byte[] source,final int offset)
        throws IndexOutOfBoundsException
    {
        // Check range
        if ((offset<0)||(offset>=source.length))
        {
            // The offset must lie inside the array. Any nonzero byte counts as true.
            throw new IndexOutOfBoundsException("Get a boolean from byte array");
        }
        return source[offset]!=0;
    }
    public final static int getUInt(byte[] data,final int offset,final int length)
        throws IndexOutOfBoundsException
    {
        final long res=getULong(data,offset,length);
        // Values above Integer.MAX_VALUE are rejected instead of turning negative. For example, FF
        // FF FF FF gives 4294967295 and throws.
        if (res>Integer.MAX_VALUE)
            throw new IndexOutOfBoundsException("Result ("+res+") to big for getUInt");
        return (int)res;
    }
    /**
     * Get a unsigned long (64bit) from an array of byte. Big endian: resulting
     * integer will use as much byte as necessary to contain result.
     * @param data Array of byte
     * @param offset Starting offset
     * @param length number of byte to use
     * @return resulting positive long
     * @throws java.lang.IndexOutOfBoundsException
     */
    public final static long getULong(final byte[] data,final int offset,final int length)
        throws IndexOutOfBoundsException
    {
        // Check input parameter
        if ((offset<0)||(length<0)||(offset+length>data.length))
        {
            throw new IndexOutOfBoundsException("Get an unsigned integer from byte array");
        }
        // check if too big: the bytes ahead of the last eight must be zero
        if (length>BYTES_PER_LONG)
        {
            for (int loop=0;loop<length-BYTES_PER_LONG;++loop)
            {
                if (data[offset+loop]!=0)
                    throw new IndexOutOfBoundsException("Result to big for getULong");
            }
        }
        long out=0;
        // bit mask
        long mask=0xFF;
        // fill int
        for (int loop=length-1;loop>=0;--loop)
        {
            // The byte is widened and masked so its sign extension is dropped: 0x80 in the last
            // position gives 128, not -128. Length 0 gives 0.
            out|=(((long)data[offset+loop]<<(((length-1-loop)*8)))&mask);
            mask<<=8;
        }
        return out;
    }
    /**
     * Get a signed integer (32bit) from an array of byte. Big endian: resulting
     * integer will use as much byte as necessary to contain result.
     * @param data Array of byte
     * @param offset Starting offset
     * @param length number of byte to use
     * @return resulting signed int
     * @throws java.lang.IndexOutOfBoundsException
     */
    public final static int getSInt(final byte[] data,final int offset,final int length)
        throws IndexOutOfBoundsException
    {
        // Check input parameter
        if ((offset<0)||(length<0)||(offset+length>data.length))
        {
            throw new IndexOutOfBoundsException("Get a signed int from invalid byte array");
        }
        // Check range
        if (length>4)
        {
            throw new IndexOutOfBoundsException("Get a signed int from "+length+" bytes");
        }
        int out=0;
        if (length>0)
        {
            // sign bit extension for first byte
            out=data[offset]<<24>>(4-length)*8;
            // bit mask
            int mask=0xFF;
            // fill int
            for (int loop=length-1;loop>=1;--loop)
            {
                // The mask keeps each later byte's sign extension from overwriting the higher bits
                // already set.
                out|=((data[offset+loop]<<(((length-1-loop)*8)))&mask);
                mask<<=8;
            }
        }
        return out;
    }
    /**
     * Get a signed long (64bit) from an array of byte. Big endian: resulting
     * integer will use as much byte as necessary to contain result.
     * @param data Array of byte
     * @param offset Starting offset
     * @param length number of byte to use
     * @return resulting signed long
     * @throws java.lang.IndexOutOfBoundsException
     */
     public final static long getSLong(final byte[] data,final int offset,final int length)
        throws IndexOutOfBoundsException
     {
        // Check input parameter
        if ((offset<0)||(length<0)||(offset+length>data.length))
        {
            throw new IndexOutOfBoundsException("Get a signed long from invalid byte array");
        }
        // Check range
        if (length>8)
        {
            throw new IndexOutOfBoundsException("Get a signed long from "+length+" bytes");
        }
        long out=0;
        if (length>0)
        {
            // sign bit extension for first byte
            out=(long)data[offset]<<56>>(8-length)*8;
            // bit mask
            long mask=0xFF;
            // fill int
            for (int loop=length-1;loop>=1;--loop)
            {
                out|=(((long)data[offset+loop]<<(((length-1-loop)*8)))&mask);
                mask<<=8;
            }
        }
        return out;
     }

    public final static double getDouble(final byte[] data,final int offset)
        throws IndexOutOfBoundsException
    {
        // Check input parameter
        if ((offset<0)||(8+offset>data.length))
            throw new IndexOutOfBoundsException("Get a double from byte array");
        // The 8 bytes are read big endian as IEEE 754 bits.
        return Double.longBitsToDouble(getSLong(data,offset,8));
    }

    public final static String getString(final byte[] data,final int offset,final int length)
        throws IndexOutOfBoundsException
    {
        // Decodes with the platform default charset. The String constructor enforces the bounds.
        return new String(data,offset,length);
    }

    public final static byte[] toBytes(final int data)
    {
        return toBytes(data,BYTES_PER_INT);
    }
    public final static byte[] toBytes(final int data,final int length)
    {
        final byte[] out=new byte[length];
        toBytes(data,out,0,out.length);
        return out;
    }
    public final static void toBytes(final int data,final byte[] out,final int offset,final int length)
        throws IndexOutOfBoundsException
    {
        if ((offset<0)||(length<0)||(offset+length>out.length))
        {
            throw new IndexOutOfBoundsException("Output array invalid");
        }
        // Init
        for (int loop=0;loop<length;++loop)
        {
            // The whole target range is cleared first so padding bytes are zero, even for negative
            // values.
            out[offset+loop]=0;
        }
        // Copy data
        for (int loop=0;loop<Math.min(BYTES_PER_INT,length);++loop)
        {
            // Low bytes are written right-aligned, big endian. For 0x01020304, length 2 gives 03
            // 04 and length 6 gives 00 00 01 02 03 04.
            out[offset+length-loop-1]=(byte)(data>>>(loop*8));
        }
    }
    public final static byte[] toBytes(final long data)
    {
        final byte[] out=new byte[BYTES_PER_LONG];
        for (int loop=0;loop<out.length;++loop)
        {
            // Always 8 bytes, big endian, most significant byte first.
            out[loop]=(byte)(data>>>(BYTES_PER_LONG-loop-1)*8);
        }
        return out;
    }
    public final static void toBytes(final long data,final byte[] out,final int offset,final int length)
        throws IndexOutOfBoundsException
    {
        if ((offset<0)||(length<0)||(offset+length>out.length))
        {
            throw new IndexOutOfBoundsException("Output array invalid");
        }
        // Init
        for (int loop=0;loop<length;++loop)
        {
            out[offset+loop]=0;
        }
        // Copy data
        for (int loop=0;loop<Math.min(BYTES_PER_LONG,length);++loop)
        {
            // Same as the int version, copying up to 8 low bytes.
            out[offset+length-loop-1]=(byte)(data>>>(loop*8));
        }
    }

}
