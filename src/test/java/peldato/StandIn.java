/*
 * Provides the shared setup for the peldato tests. start runs a SixServer on a free port over the
 * data file. Client registers itself as the response listener of its own SixEventHandler and
 * queues every dispatched response or error in arrival order. call sends a request and then waits
 * for the next queued item, so tests must read replies in the order the server sends them.
 * Unsolicited updates are read with next and silence is checked with poll.
 */
package peldato;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import sixserver.SixServer;
import test.SixLogStd;

/**
 * Test helper: a stand-in server on a free port, and a client whose listener collects what
 * SixEventHandler dispatches, in order.
 */
class StandIn {
  /**
   * The path is relative, so the tests must run from the project root.
   */
  static final String DATA = "stubs/sixserver/six.dat";

  static SixServer start(boolean compress) throws Exception {
    // Port 0 lets the system choose a free port; tests read the chosen one with getPort.
    SixServer server = new SixServer(0, DATA, compress);
    server.start();
    return server;
  }

  static class Client extends SixResponseAdapter {
    final SixEventHandler handler;
    /**
     * Written by the listener callbacks on the handler's thread and read by the test thread
     * through next and poll.
     */
    private final LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<Object>();

    Client(SixServer server) throws SixException {
      // Defaults to no compression and up to 128 outstanding requests.
      this(server.getPort(), false, 128);
    }

    Client(int port, boolean compress, int maxOutstandingReqs) throws SixException {
      // The listener is added and the handler started within the constructor, so no reply can
      // arrive unqueued.
      handler = new SixEventHandler("127.0.0.1", port, new SixLogStd(SixLog.WARNING),
                                    maxOutstandingReqs, compress);
      handler.addSixResponseListener(this);
      handler.start();
    }

    /** Sends the request and returns the next response. */
    Object call(SixRequest request) throws Exception {
      handler.send(request);
      return next();
    }

    Object next() throws InterruptedException {
      // Waits up to 10 seconds; if nothing arrives the assertion fails the test instead of
      // returning null.
      Object o = got.poll(10, TimeUnit.SECONDS);
      assertNotNull(o, "no response within 10 s");
      return o;
    }

    Object poll(long millis) throws InterruptedException {
      // Returns null on timeout, which lets a test check that nothing arrives.
      return got.poll(millis, TimeUnit.MILLISECONDS);
    }

    char login() throws Exception {
      return ((SixResponse)call(new SixLoginReq("demo", "secret", "localhost"))).getStatus();
    }

    public void processLoginResponse(SixLoginRes data) { got.add(data); }
    public void processLogoutResponse(SixLogoutRes data) { got.add(data); }
    public void processCreateResponse(SixCreateRes data) { got.add(data); }
    public void processPutResponse(SixPutRes data) { got.add(data); }
    public void processDeleteResponse(SixDeleteRes data) { got.add(data); }
    public void processUnsubscribeResponse(SixUnsubscribeRes data) { got.add(data); }
    public void processGetFieldSetResponse(SixGetFieldSetRes data) { got.add(data); }
    public void processDataResponse(SixDataRes data) { got.add(data); }
    public void processErrorResponse(SixException error) { got.add(error); }
  }
}
