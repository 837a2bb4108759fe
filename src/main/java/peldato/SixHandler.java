package peldato;

import java.util.Observable;

/**
 *  This class handles all communcation with the SIX Server
 *
 */
public class SixHandler extends Observable implements Runnable
{
    /**
     * Set by dispose; run() checks it only between reads.
     */
    volatile boolean  dead = false;
    private SixHandlerImpl     impl = null;

	/**
	 *  The version of the API
	 */
	public static final String PELDATO_VERSION = "1.00";

	/**
	 *  Constructs a SixHandler object. Using this constructor allows 128 outstanding requests.
	 * @param host       The host address to the SIX server
     * @param port       The port of the SIX server
	 * @param logger     An object used for logging API event (may be null)
	 * @throws SixException if the host does not exist or if the network is unreachable.
	 */
    public SixHandler(String host, int port, SixLog logger) throws SixException
    {
        // Default cap of 128 outstanding requests.
        this(host, port, logger, 128);
    }

	/**
	 *  Constructs a SixHandler object. Using this constructor enables you set all defaults yourself.
	 * @param host       The host address to the SIX server
     * @param port       The port of the SIX server
	 * @param logger     An object used for logging API event (may be null)
	 * @param maxOutstandingReqs The maximum number of outstanding requests
 	 * @throws SixException if the host does not exist or if the network is unreachable.
	 */
    public SixHandler(String host, int port, SixLog logger, int maxOutstandingReqs) throws SixException
    {
		// The four-argument SixHandlerImpl constructor leaves compression off.
		impl = new SixHandlerImpl(host, port, logger, maxOutstandingReqs );
    }

    /**
     *  Asynchronously sends a request to the SIX server
     * @param request request to send
	 * @throws SixException if sending request generates an error
     */
    public void send(SixRequest request) throws SixException
    {
        // Throws once the outstanding request table is full.
        impl.send(request);
    }
    /**
     *  Returns the maximum number of outstanding requests
     * @return the maximum number of outstanding requests
     */
    public int getMaxOutstandingReqs()
    {
        return impl.getMaxOutstandingReqs();
    }

    /**
     *  Returns an int parameter describing the number of oustanding requests
     * @return the number of oustanding requests
     */
    public int getOutstandingReqs()
    {
        return impl.getOutstandingReqs();
    }

	/**
	 * This method is watching for incomming messages on the interface and
	 * and notify the listeners when a new msg has arrived.
	 */
    public void run()
    {
        System.err.println("SixHandler run");
        while (!dead)
        {
            // Yields a SixResponse, a SixException for a failed packet, or null, which is skipped.
            Object msg = impl.read();
            if (msg != null)
            {
                // Observable only delivers to observers after setChanged, so this must precede
                // notifyObservers.
                setChanged();
                notifyObservers(msg);
            }
        }
		System.err.println("SixHandler return");
    }

	/**
	 *  Disconnects the client from the server.
	 */
    public void dispose()
    {
        // Set before closing the transport so the loop stops after the current read.
        dead = true;
        impl.dispose();
    }

    protected void finalize() throws Throwable
    {
        if (impl != null)
        {
            impl.dispose();
        }
        super.finalize();
    }
}
