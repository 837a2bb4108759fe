package peldato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sixserver.SixServer;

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
    SixResponse wrong = (SixResponse)client.call(new SixLoginReq("demo", "wrong", "localhost"));
    assertEquals(SixStatusCodes.UNAUTHORIZED, wrong.getStatus());
  }

  @Test
  void loginThroughSixHandlerObserver() throws Exception {
    SixHandler handler = new SixHandler("127.0.0.1", server.getPort(), null);
    LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
    handler.addObserver((o, arg) -> got.add(arg));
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
    SixTransport transport = new SixTransport("127.0.0.1", server.getPort(), (p, ok, err) -> got.add(p));
    try {
      transport.login("demo", "secret", "localhost");
      assertEquals("200", got.poll(10, TimeUnit.SECONDS).getReturnCode());
    }
    finally {
      transport.stop();
    }
  }

  @Test
  void compressedConnectionLogsIn() throws Exception {
    SixServer compressing = StandIn.start(true);
    try {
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
    SixResponse rsp = (SixResponse)client.call(new SixGetReq(new SixId("/stock/x")));
    assertEquals(SixStatusCodes.UNAUTHORIZED, rsp.getStatus());
  }

  @Test
  void noServerGivesServiceUnavailable() throws Exception {
    int port;
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    SixException e = assertThrows(SixException.class,
                                  () -> new SixEventHandler("127.0.0.1", port, null));
    assertEquals(SixStatusCodes.SERVICE_UNAVAILABLE, e.getStatusCode());
  }

  @Test
  void serverGoingAwayReachesProcessErrorResponse() throws Exception {
    client = new StandIn.Client(server);
    assertEquals(SixStatusCodes.OK, client.login());
    server.close();
    assertTrue(client.next() instanceof SixException);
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
