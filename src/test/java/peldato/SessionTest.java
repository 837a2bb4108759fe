/*
 * Checks login, logout and the connection paths around them. Each test starts a SixServer through
 * StandIn, and client is set only by the tests that use StandIn.Client. Login is driven through
 * SixEventHandler, through SixHandler with an observer, and through raw SixTransport. Other tests
 * cover sequence numbers wrapping when sending and when receiving, compression, back-to-back
 * logins, and the errors for no login, no server, a server that goes away and too many outstanding
 * requests.
 */
package peldato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sixserver.Connection;
import sixserver.SixServer;
import zalrotra.CheckSum;

/** Login, logout and their error paths, against the stand-in server. */
class SessionTest {
  private SixServer server;
  private StandIn.Client client;

  @BeforeEach
  void start() throws Exception {
    server = StandIn.start(false);
  }

  @AfterEach
  void stop() throws Exception {
    // Tests that use SixHandler, SixTransport or their own handler leave client null.
    if (client != null) {
      client.handler.dispose();
    }
    server.close();
  }

  @Test
  void loginAndLogoutThroughSixEventHandler() throws Exception {
    client = new StandIn.Client(server);
    assertEquals(SixStatusCodes.OK, client.login());
    SixResponse logout = (SixResponse)client.call(new SixLogoutReq());
    assertTrue(logout instanceof SixLogoutRes);
    assertEquals(SixStatusCodes.OK, logout.getStatus());
    // After logout, a wrong password comes back as an UNAUTHORIZED response rather than an
    // exception.
    SixResponse wrong = (SixResponse)client.call(new SixLoginReq("demo", "wrong", "localhost"));
    assertEquals(SixStatusCodes.UNAUTHORIZED, wrong.getStatus());
  }

  @Test
  void loginThroughSixHandlerObserver() throws Exception {
    SixHandler handler = new SixHandler("127.0.0.1", server.getPort(), null);
    LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
    // The observer gets each response as its argument; the queue hands it over from the handler's
    // thread.
    handler.addObserver((o, arg) -> got.add(arg));
    // SixHandler runs as a Runnable on its own thread, so responses reach the observer only after
    // that thread has started.
    new Thread(handler).start();
    try {
      handler.send(new SixLoginReq("demo", "secret", "localhost"));
      Object rsp = got.poll(10, TimeUnit.SECONDS);
      assertTrue(rsp instanceof SixLoginRes);
      assertEquals(SixStatusCodes.OK, ((SixResponse)rsp).getStatus());
    }
    finally {
      handler.dispose();
    }
  }

  @Test
  void loginThroughSixTransport() throws Exception {
    LinkedBlockingQueue<SixTransportPacket> got = new LinkedBlockingQueue<SixTransportPacket>();
    // The callback receives the packet, an ok flag and an error text; here only the packet is
    // queued.
    SixTransport transport = new SixTransport("127.0.0.1", server.getPort(), (p, ok, err) -> got.add(p));
    try {
      // An empty packet gives an empty message, which is not sent.
      transport.send(new SixTransportPacket());
      transport.login("demo", "secret", "localhost");
      assertEquals("200", got.poll(10, TimeUnit.SECONDS).getReturnCode());
    }
    finally {
      transport.stop();
    }
  }

  @Test
  void sentSequenceNumbersWrapInsideALongMessage() throws Exception {
    LinkedBlockingQueue<String> got = new LinkedBlockingQueue<String>();
    SixTransport transport = new SixTransport("127.0.0.1", server.getPort(),
                                              (p, ok, err) -> got.add(ok ? p.getReturnCode() : err));
    try {
      SixTransportPacket big = new SixTransportPacket();
      big.putCommand(SixTransportPacket.PUT);
      big.putCmdParam("/stock/x");
      big.putData(new byte[1010 * 1000]);
      big.prepareToSend();
      // 1001 blocks a message: the sequence number passes 65534 inside the 66th.
      for (int i = 0; i < 66; i++) {
        // 66 messages of 1001 blocks add up to 66066 blocks. After 65 messages 65065 have gone
        // out, so the number passes 65534 partway through the last one.
        transport.send(big);
      }
      // The puts are sent before login, so each is answered with 401. The loop drops those, and
      // the final 200 shows that the connection still works after the wrap.
      transport.login("demo", "secret", "localhost");
      String last;
      do {
        last = got.poll(30, TimeUnit.SECONDS);
      } while ("401".equals(last));
      assertEquals("200", last);
    }
    finally {
      transport.stop();
    }
  }

  @Test
  void receivedSequenceNumbersWrapAfter65535() throws Exception {
    InetAddress loopback = InetAddress.getLoopbackAddress();
    // The listener binds a free loopback port with a backlog of 1. socket connects to it and peer
    // is the accepted end, so whatever peer writes is read by the ServerConnection on socket.
    try (ServerSocket listener = new ServerSocket(0, 1, loopback);
         Socket socket = new Socket(loopback, listener.getLocalPort());
         Socket peer = listener.accept()) {
      AtomicInteger messages = new AtomicInteger();
      LinkedBlockingQueue<String> got = new LinkedBlockingQueue<String>();
      new ServerConnection(socket, (msg, ok, err) -> {
        // An error adds its text to the queue; otherwise "all" is added only when the 65537th
        // message arrives.
        if (!ok) got.add(err);
        else if (messages.incrementAndGet() == 65537) got.add("all");
      }, false, "wrap", null).start();
      // 65537 one-block messages without data; only the first has the sequence reset flag.
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      // The Fletcher checksum of zero bytes is used because no message carries data.
      int emptySum = CheckSum.fletcher(new byte[0], 0, 0);
      for (int k = 0; k <= 65536; k++) {
        Connection.write(b, 1, 2);
        Connection.write(b, 0, 4);
        Connection.write(b, emptySum, 2);
        Connection.write(b, k == 0 ? 7 : 3, 2);
        // For k = 65536 the two-byte sequence is 65536 & 0xffff = 0, so the last message tests the
        // wrap from 65535 to 0.
        Connection.write(b, k & 0xffff, 2);
        Connection.write(b, k, 4);
        Connection.write(b, 0, 4);
      }
      peer.getOutputStream().write(b.toByteArray());
      assertEquals("all", got.poll(30, TimeUnit.SECONDS));
    }
  }

  @Test
  void compressedConnectionLogsIn() throws Exception {
    SixServer compressing = StandIn.start(true);
    try {
      // Port, compression on and 128 outstanding requests, matching the compressing server started
      // above.
      client = new StandIn.Client(compressing.getPort(), true, 128);
      assertEquals(SixStatusCodes.OK, client.login());
    }
    finally {
      compressing.close();
    }
  }

  @Test
  void longLoginRightBeforeAPlainOneIsAnswered() throws Exception {
    client = new StandIn.Client(server);
    // A 3000-character host name makes the first login long. Both logins are sent before either
    // reply is read, and both must come back OK in order.
    char[] host = new char[3000];
    Arrays.fill(host, 'h');
    client.handler.send(new SixLoginReq("demo", "secret", new String(host)));
    client.handler.send(new SixLoginReq("demo", "secret", "localhost"));
    assertEquals(SixStatusCodes.OK, ((SixResponse)client.next()).getStatus());
    assertEquals(SixStatusCodes.OK, ((SixResponse)client.next()).getStatus());
  }

  @Test
  void requestBeforeLoginIsUnauthorized() throws Exception {
    client = new StandIn.Client(server);
    // The id is given as a path string here instead of class and name.
    SixResponse rsp = (SixResponse)client.call(new SixGetReq(new SixId("/stock/x")));
    assertEquals(SixStatusCodes.UNAUTHORIZED, rsp.getStatus());
  }

  @Test
  void noServerGivesServiceUnavailable() throws Exception {
    int port;
    // The port is taken free and then closed, so nothing listens on it when the handler connects.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    // The connection is made in the constructor, so the failure shows there as
    // SERVICE_UNAVAILABLE.
    SixException e = assertThrows(SixException.class,
                                  () -> new SixEventHandler("127.0.0.1", port, null));
    assertEquals(SixStatusCodes.SERVICE_UNAVAILABLE, e.getStatusCode());
  }

  @Test
  void serverGoingAwayReachesProcessErrorResponse() throws Exception {
    client = new StandIn.Client(server);
    assertEquals(SixStatusCodes.OK, client.login());
    // Closing the server reaches the client as a SixException through processErrorResponse. After
    // that, send fails at once and no request is left outstanding.
    server.close();
    assertTrue(client.next() instanceof SixException);
    SixException e = assertThrows(SixException.class, () -> client.handler.send(new SixLogoutReq()));
    assertEquals(SixStatusCodes.SERVICE_UNAVAILABLE, e.getStatusCode());
    assertEquals(0, client.handler.getOutstandingReqs());
  }

  @Test
  void requestPastMaxOutstandingReqsIsRefused() throws Exception {
    // Not started, so the login stays outstanding.
    SixEventHandler handler = new SixEventHandler("127.0.0.1", server.getPort(), null, 1);
    try {
      handler.send(new SixLoginReq("demo", "secret", "localhost"));
      assertThrows(SixException.class, () -> handler.send(new SixLogoutReq()));
    }
    finally {
      handler.dispose();
    }
  }
}
