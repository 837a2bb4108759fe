/*
 * Sends requests over the SIX transport and turns received packets back into responses. send
 * stores a copy of each request in a fixed-size table, whose slot index becomes the request's
 * cookie, and sends the packet built by the request's create. The transport hands incoming packets
 * to getSixTLPacket, which queues them in msgQueue, or queues a SixException on error. read takes
 * items off the queue, and create matches the packet's cookies back to table entries to build a
 * SixResponse. Entries are freed when their reply arrives, except subscriptions, which stay until
 * their unsubscribe reply comes back.
 */
package peldato;

import java.io.IOException;
import java.net.UnknownHostException;

import zalrotra.MessageQueue;

/**
 *  Sends requests over the SIX transport and turns received packets into responses.
 *
 */
class SixHandlerImpl implements SixTLReceiver
{
    private SixTransport transport  = null;
    private MessageQueue msgQueue = null;
    /**
     * Requests awaiting a reply; the slot index of each request is the cookie sent with it.
     */
    private OutstandingReqs    outReqs = null;
    private SixLog       logger = null;
    static final String PELDATO_VERSION = "1.00";
    
    SixHandlerImpl (String host, int port, SixLog logger,int maxOutstandingReqs,boolean compress)  throws SixException
    {
        // The queue is created before the transport because the transport is given this object as
        // its receiver, and getSixTLPacket writes into msgQueue.
        msgQueue = new MessageQueue();

		// create SixTransport object using host id arguments
        try
        {
            transport = new SixTransport(host, port, this,compress);
        }
        catch (UnknownHostException e)
        {
            // Either connection failure makes the constructor throw SERVICE_UNAVAILABLE, so no
            // half-built handler is returned.
            throw new SixException(SixIntCodes.SERVICE_UNAVAILABLE,
                                   "Host " + host + " unknown. Error = " + e.toString());
        }
        catch (IOException e)
        {
            throw new SixException(SixIntCodes.SERVICE_UNAVAILABLE,"Error = " + e.toString());
        }

        this.logger = logger;
        this.outReqs = new OutstandingReqs(maxOutstandingReqs);
	}

    SixHandlerImpl (String host, int port, SixLog logger,int maxOutstandingReqs)  throws SixException
    {
    	this (host,port,logger,maxOutstandingReqs,false);
    }
	/**
	 * The table keeps the copy returned by extract, while req, which may be rebuilt below, is what
	 * gets sent; if the table is full, add throws before anything is sent.
	 */
	void send(SixRequest r) throws SixException
    {
        SixRequest req = r;
		// Add to pending requests list, returning a unique cookie
        // Should the request be impermissible a SixException is thrown
        int cookie = outReqs.add(r.extract());

        switch (req.getCmdId())
        {
            case SixRequest.LOGOUT:
                if (logger != null && logger.getSixLogFilter(SixLog.DEBUG))
                    logger.processSixLog(SixLog.DEBUG, "Max outstanding requests = " +
                                         outReqs.getPeak());
                break;
            case SixRequest.SUBSCRIBE:
				SixSubscribeReq subscr1 = (SixSubscribeReq) r;
				// The subscribe request is rebuilt with the cookie as its second constructor
				// argument before it is sent.
				req = new SixSubscribeReq(subscr1.getId(), cookie);
                break;
            case SixRequest.UNSUBSCRIBE:
				SixUnsubscribeReq subscr2 = (SixUnsubscribeReq) r;
                // Looks up the outstanding subscribe entry with this subscription id; its slot,
                // which is that subscribe's cookie, goes into the rebuilt unsubscribe request.
                int i = outReqs.getIndex(subscr2.getSubscriptionId());
                if(i == -1)
                {
                    // Releases the slot that add just took, so a rejected unsubscribe does not use
                    // up table capacity.
                    outReqs.remove(cookie);
                    throw new SixException(SixIntCodes.NOT_FOUND,
                                           "Invalid subscription id. Request = " + r);
                }
                req = new SixUnsubscribeReq(i);
        }

		SixTransportPacket tp = null;
        try
        {
            tp = req.create(cookie);
            if (logger != null && logger.getSixLogFilter(SixLog.DEBUG))
                logger.processSixLog(SixLog.DEBUG, "send(): Sending Request [" + req +"]" +
								" got cookie: " + cookie);
            transport.send(tp);
        }
        catch (IOException e)
        {
            // Freeing the slot keeps count accurate; otherwise each failed send would shrink the
            // usable table until add throws.
            outReqs.remove(cookie);
            throw new SixException(SixIntCodes.SERVICE_UNAVAILABLE,
                                   req.getCmdIdStr() +
                                   " failed. Error = " + e.toString());
        }

	}

    /**
     * Receive transport packet from transport layer
     * @param tp transport packet
     * @param isOK "true" if the packet was received without error, "false" if not
     * @param str Error string if isOK == "false"
     */
    public  void getSixTLPacket(SixTransportPacket tp, boolean isOK, String str)
    {
        // Failures go into the same queue as packets, so the reader gets errors in arrival order
        // alongside responses.
        if (isOK && tp != null)
        {   // Put detected transport packet in queue
            msgQueue.write(tp);
        }
        else
        {
            msgQueue.write(new SixException(SixIntCodes.INTERNAL_SERVER_ERROR, str));
        }
    }

    int getMaxOutstandingReqs()
    {
        return outReqs.getMax();
    }

    int getOutstandingReqs()
    {
        return outReqs.getCount();
    }

    Object read()
    {
        // Only packets are converted here; a queued SixException is returned as it is, and create
        // may return null.
        Object msg = msgQueue.read();
        if (msg instanceof SixTransportPacket)
            msg = create((SixTransportPacket)msg);
        return msg;
    }

    void dispose()
    {
        if (transport != null)
        {
            // The queue is killed whether or not stopping the transport throws.
            try
            {
                transport.stop();
                msgQueue.kill();
            }
            catch (IOException a)
            {
                // Ignore
                msgQueue.kill();
            }
        }
    }

    protected void finalize() throws Throwable
    {
        dispose();
        super.finalize();
    }
    SixLog getLogger()
    {
        return logger;
    }
    /**
     * Unknown or malformed cookies are logged and skipped, and the first known cookie decides the
     * response class. A subscribe cookie adds its subscription id and the loop goes on; any other
     * command frees its slot and returns at once. If no cookie matches, the result is null.
     * Example, with cookies "3,7" where 3 is a subscribe and 7 a get: 3 builds the response and
     * adds its id, then 7 frees slot 7 and returns that same response.
     */
    private SixResponse create(SixTransportPacket tp)
    {

        if (tp == null)
        {   // Internal error. Shouldn't happen
            if (logger != null && logger.getSixLogFilter(SixLog.DEBUG))
                logger.processSixLog(SixLog.DEBUG, "Internal error. Empty packet from queue");
			return null;
        }

        String[] cookies = tp.getProperty(SixIntTypes.COOKIE_PROP);
        if (logger != null && logger.getSixLogFilter(SixLog.DEBUG))
        {
            logger.processSixLog(SixLog.DEBUG, "Received packet:\n" + tp);
            if (cookies != null)
            {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < cookies.length; ++i)
                {
                    if (i > 0)
                        sb.append(",");
                    sb.append(cookies[i]);
                }
                logger.processSixLog(SixLog.DEBUG, "Received cookies = " + sb);
            }
        }

        SixResponse resp = null;
		// Check if response is flagged with cookies. In such case find the matching requests
        // If cookie unknown, ignore
        if (cookies != null)
        {   // Process each cookie; subscriptions are collected in the same response
            for (int i = 0; i < cookies.length; ++i)
            {
                try
                {
                    int cookie = Integer.parseInt(cookies[i]);
                    SixRequest req = outReqs.get(cookie);
                    if (req == null)
                    {   // Unknown cookie. Ignore
                        if (logger != null && logger.getSixLogFilter(SixLog.WARNING))
                            logger.processSixLog(SixLog.WARNING,
                                                 "Unexpected cookie: " + cookies[i]);
                        continue;
                    }
                    if (resp == null)
                    {
                        resp = SixResponse.create(tp, req);
                        if (resp == null)
                        {
                            if (logger != null && logger.getSixLogFilter(SixLog.ERROR))
                                logger.processSixLog(SixLog.ERROR,
                                                     "Unknown response received: Cmd=" +
                                                     req.getCmdId() + " Cookie=" + cookie);
                            return resp;
                        }
                    }

                    switch (req.getCmdId())
                    {
                        // The entry is left in place so later packets with this cookie still
                        // match; the shared response must be a SixDataRes for the cast to hold.
                        case SixRequest.SUBSCRIBE:
                            // Subscription stays outstanding
                            SixSubscribeReq rq = (SixSubscribeReq) req;
                            ((SixDataRes) resp).add(rq.getSubscriptionId());
                            break;
                        case SixRequest.UNSUBSCRIBE:
                            SixUnsubscribeReq urq = (SixUnsubscribeReq) req;
                            outReqs.remove(cookie);
                            // Frees both the unsubscribe's own slot and the slot of the
                            // subscription it ended.
                            outReqs.removeSubscribe(urq.getSubscriptionId());
                            return resp;
                        default:
                            outReqs.remove(cookie);
                            return resp;
                    }
                }
                catch (NumberFormatException nfe)
                {   // Syntax error in cookie. Ignore
                    if (logger != null && logger.getSixLogFilter(SixLog.WARNING))
                        logger.processSixLog(SixLog.WARNING, "Unexpected cookie: " + cookies[i]);
                }
                catch (SixException se)
                {   // Data format error
                    // A failure while building or filling the response is logged, and the loop
                    // goes on with the next cookie.
                    if (logger != null && logger.getSixLogFilter(SixLog.ERROR))
                        logger.processSixLog(SixLog.ERROR,
                                             "Failed to create a response. Error " + se);
                }
            }
        }
        else
        {
            if (logger != null && logger.getSixLogFilter(SixLog.DEBUG))
                logger.processSixLog(SixLog.DEBUG, "No cookie in response");
        }
		return resp;
	}

    /**
     * Circular table of outstanding requests; its methods are synchronized so tab, count and next
     * change together.
     */
    private class OutstandingReqs
    {
        private SixRequest[] tab;
        private int    count;
        private int    peak;
        /**
         * Start of the next free-slot search, so cookies are handed out in rotation instead of
         * always reusing low slots.
         */
        private int    next;

        OutstandingReqs(int maxOutstandingReqs)
        {
            tab = new SixRequest[maxOutstandingReqs];
            for (int i = 0; i < tab.length; ++i)
                tab[i] = null;
            count = 0;
            peak = 0;
            next = 0;
        }

        synchronized int getMax()
        {
            return tab.length;
        }

        synchronized int getCount()
        {
            return count;
        }

        synchronized int getPeak()
        {
            return peak;
        }

        /**
         * The count check guarantees a free slot, so the wrap-around scan always ends. Example,
         * with 4 slots where 2 and 3 are used and next is 2: the scan tries 2 and 3, wraps and
         * picks 0, and next becomes 1.
         */
        synchronized int add(SixRequest req) throws SixException
        {
            if (count == tab.length)
                throw new SixException(SixIntCodes.INTERNAL_SERVER_ERROR,
                                       "Number of outstanding requests (" + count +
                                       ") exceeded.");
            // Find an empty slot
            int index;
            for (index = next; tab[index] != null;)
            {
                if (++index == tab.length)
                    index = 0;
            }
            // Store request in the empty slot
            tab[index] =  req;
            ++count;
            if (count > peak)
                peak = count;
            next = (index + 1) % tab.length;
            return index;
        }

        /**
         * Out-of-range or empty slots yield null, so a bogus cookie is treated as unknown.
         */
        synchronized SixRequest get(int index)
        {
            if (index < 0 || index >= tab.length || tab[index] == null)
                return null;
            return tab[index];
        }

        synchronized int getIndex(int id)
        {
            for (int i = 0; i < tab.length; ++i)
            {
                if (tab[i] != null && tab[i].getCmdId() == SixRequest.SUBSCRIBE &&
                    ((SixSubscribeReq)tab[i]).getSubscriptionId() == id)
                    return i;
            }
            return -1;
        }

        synchronized void remove(int index)
        {
            if (index < 0 || index >= tab.length || tab[index] == null)
                return;
            removeItem(index);
        }

        synchronized void removeSubscribe(int id)
        {
            for (int i = 0; i < tab.length; ++i)
            {
                if (tab[i] != null && tab[i].getCmdId() == SixRequest.SUBSCRIBE &&
                    ((SixSubscribeReq)tab[i]).getSubscriptionId() == id)
                {
                    removeItem(i);
                    break;
                }
            }
        }
        /**
         * Moves next back onto the freed slot when that slot sat just before next, so the slot is
         * reused first. For the last slot the check wraps: with 4 slots, freeing slot 3 while next
         * is 0 sets next to 3. Callers check that the slot is occupied, which keeps count correct.
         */
        private void removeItem(int index)
        {
            tab[index] = null;
            --count;
            if (index < tab.length - 1)
            {
                if (index + 1 == next)
                    next = index;
            }
            else
            {
                if (next == 0)
                    next = tab.length - 1;
            }
        }
    }
}
