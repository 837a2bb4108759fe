package peldato;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

/**
 * This class is responsible for dispatching incoming SIX responses
 * to subscribers (instances of SixResponseListener). It is itself a thread,
 * so it must be started after creation (and disposed when done).
 */
public class SixEventHandler extends Thread
{
  private SixHandlerImpl impl = null;
  private Vector listeners = new Vector();
  private volatile boolean dead = false;

  public final static String PELDATO_VERSION = "1.00";

  /**
   * Creates a SixEventHandler with a default limit of 128 concurrent
   * outstanding requests and a plain socket connection.
   *
   * @param sixHost The SIX server computer name. 
   * @param sixPort The SIX server port number.
   *
   * @see #send
   */
  public SixEventHandler(String sixHost, int sixPort, SixLog logger)
    throws SixException
  {

    this(sixHost, sixPort, logger, 128);
  }
  
  /**
   * Like the three-parameter constructor, this method creates a SIX
   * event handler, but with an explicitly specified limit for concurrent
   * outstanding requests.
   */
  public SixEventHandler(String sixHost, int sixPort, SixLog logger,
                         int maxOutstandingReqs)
    throws SixException
  {

    this(sixHost, sixPort, logger, maxOutstandingReqs, false);
  }
  

  /**
   * Like the four-parameter constructor, this method creates a SIX
   * event handler, but also has the option of receiving compressed data
   * from the server.
   *
   * @param sixHost The SIX server computer name. 
   * @param sixPort The SIX server port number.
   * @param logger The logger to be notified of communication events.
   * @param maxOutstandingReqs Limit for simultaneous requests in the
   * channel to the SIX server.
   * @param compress <code>true</code> when the server compresses the data
   * it sends, <code>false</code> for plain data.
   *
   * @see #send
   * @see #dispose
   */
  public SixEventHandler(String sixHost, int sixPort, SixLog logger,
                         int maxOutstandingReqs, boolean compress)
    throws SixException
  {
    impl = new SixHandlerImpl(sixHost, sixPort, logger,
                              maxOutstandingReqs, compress);
    setName("SixEventHandler-" + sixHost);
  }

  /**
   * Enqueue a request for transmission. Responses are dispatched to
   * all registered SixResponseListeners.
   */
  public void send(SixRequest req)
    throws SixException
  {
    impl.send(req);
  }
  
  /**
   * Get the limit for simultaneous outstanding requests.
   */
  public int getMaxOutstandingReqs()
  {
    return impl.getMaxOutstandingReqs();
  }

  /**
   * Get the number of currently sent, unanswered requests.
   */
  public int getOutstandingReqs()
  {
    return impl.getOutstandingReqs();
  }

  /**
   * Finish the communication with the remote SIX server and stop
   * dispatching responses.
   */
  public void dispose()
  {
    if (impl != null) {
      impl.dispose();
    }
    dead = true;
  }

  /**
   * Register a responselistener that will be notified of responses to
   * any subsequent requests.
   */
  public synchronized void addSixResponseListener(SixResponseListener l)
  {
    // Don't re-add
    if (listeners.contains(l)) return;
    listeners.addElement(l);
  }

  /**
   * Remove a responselistener. No further callbacks to this listener will
   * occur, as long as it remains unregistered.
   */
  public synchronized void removeSixResponseListener(SixResponseListener l)
  {
    listeners.removeElement(l);
  }

  /**
   * Read responses from the server and dispatch them to
   * the registered SixResponseListeners.
   */
  public void run()
  {
    Object rsp;

    while (!dead) {
      rsp = impl.read();
      try {
        dispatch(rsp);
      }
      catch (Exception e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        if (impl.getLogger() != null)
          impl.getLogger().processSixLog(SixLog.WARNING, "SixEventHandler.run()"
                                       + " caught unexpected exception: " + sw.toString());
      }

    }
  }
  
  protected void finalize()
    throws Throwable
  {
    dispose();
    super.finalize();
  }

  /**
   * Dispatch the already read SIX response to the listeners.
   */
  private void dispatch(Object rsp)
  {
    if (rsp == null) return;

    Vector listenerCopy;
    synchronized (this) {
      listenerCopy = (Vector)listeners.clone();
    }
    int n = listenerCopy.size();
    if (n == 0) return;

    // Dispatch the response to the listeners.
    SixResponseListener l;
    for (int i = 0; i < n ; i++) {
      l = (SixResponseListener)listenerCopy.elementAt(i);
      if (rsp instanceof SixResponse) {
        SixResponse six = (SixResponse)rsp;
        switch (six.getCmdId()) {
        case SixResponse.LOGIN:
          l.processLoginResponse((SixLoginRes)rsp);
          break;
        case SixResponse.LOGOUT:
          l.processLogoutResponse((SixLogoutRes)rsp);
          break;
        case SixResponse.DATA:
          if (rsp instanceof SixGetFieldSetRes) {
            l.processGetFieldSetResponse((SixGetFieldSetRes)rsp);
          }
          else if (six instanceof SixDataRes) {
            l.processDataResponse((SixDataRes)rsp);
          }
          break;
        case SixResponse.UNSUBSCRIBE:
          l.processUnsubscribeResponse((SixUnsubscribeRes)rsp);
          break;
        case SixResponse.PUT:
          l.processPutResponse((SixPutRes)rsp);
          break;
	case SixResponse.CREATE:
          l.processCreateResponse((SixCreateRes)rsp);
          break;
	case SixResponse.DELETE:
          l.processDeleteResponse((SixDeleteRes)rsp);
          break;
        default:
          SixLog logger = impl.getLogger();
          if (logger != null && logger.getSixLogFilter(SixLog.DEBUG)) {
            logger.processSixLog(SixLog.DEBUG, "Unsupported response: " + rsp);
          }
        }
      }
      else if (rsp instanceof SixException) {
        l.processErrorResponse((SixException)rsp);
      }
    }
  }
}
