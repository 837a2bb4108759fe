package zalrotra;

/**
 * Tools to calculate CheckSum
 */
public final class CheckSum {

    /**
     * Fletcher-16 checksum for 8-bit packets, ITU-T:
     *  http://www.faqs.org/rfcs/rfc1146.html
     *  http://en.wikipedia.org/wiki/Fletcher's_checksum
     * @param buffer byte array containing data to check sum
     * @param offset starting position in byte array
     * @param length number of byte to check sum
     * @return the two check bytes, first one in the low byte
     */
    public final static int fletcher(final byte[] buffer,final int offset,final int length)
    {
        int c0=0;
        // c1 is a long so the running sum cannot overflow on long buffers. It is reduced mod 255
        // only once, after the loop.
        long c1=0;
        for (int loop=0;loop<length;++loop)
        {
            c0=c0+(buffer[offset+loop] & 0xFF);
            // A byte adds at most 255, so one subtraction keeps c0 within 0..254.
            if (c0>=255)
                c0-=255;
            c1=c1+c0;
        }
        c1%=255;
        // The check bytes are chosen so that summing the data followed by both check bytes gives
        // zero for both sums.
        final int check0=255-((c0+(int)c1)%255);
        final int check1=255-((c0+check0)%255);
        return (check0 + ((check1<<8) &0xFF00));
    }
}
