/*
 * Stand-in for the SIX server, which can't be had here: a small working server written from what
 * the peldato client sends and reads, for the tests and the example. It is not the real server.
 *
 *   java -cp target/classes:target/test-classes sixserver.SixServer PORT DATAFILE [--compress]
 *
 * It listens on 127.0.0.1. The data file holds lines "user NAME PASSWORD" and
 * "field CLASS ID NAME TYPE LENGTH FLAGS"; the objects that clients create live in memory only.
 * With --compress everything it writes is deflated.
 */
package sixserver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.TimerTask;
import java.util.Vector;

public class SixServer extends Thread {
  /** Interval of the packets without a cookie that keep logged-in clients from timing out. */
  private static final long KEEP_ALIVE = 30000;

  private ServerSocket listener;
  private boolean compress;
  private java.util.Timer keepAlive = new java.util.Timer(true);
  private Vector connections = new Vector();
  private Hashtable users = new Hashtable();
  /** A Vector of Table.Field for each class name. */
  private Hashtable fieldSets = new Hashtable();
  /** An object by path: {type, data}. */
  private Hashtable objects = new Hashtable();
  /** Subscriptions: {connection, subscription id, path, filter or null, cookie}. */
  private Vector subscriptions = new Vector();

  public SixServer(int port, String dataFile, boolean compress) throws IOException {
    super("SixServer");
    this.compress = compress;
    BufferedReader r = new BufferedReader(new FileReader(dataFile));
    try {
      String line;
      while ((line = r.readLine()) != null) {
        String[] w = line.trim().split("\\s+");
        if (w[0].equals("user")) {
          users.put(w[1], w[2]);
        }
        else if (w[0].equals("field")) {
          Table.Field f = new Table.Field();
          f.id = Integer.parseInt(w[2]);
          f.name = w[3];
          f.type = Arrays.asList(Table.TYPES).indexOf(w[4]);
          f.length = Long.parseLong(w[5]);
          f.flags = Long.parseLong(w[6]);
          if (fieldSets.get(w[1]) == null) {
            fieldSets.put(w[1], new Vector());
          }
          ((Vector)fieldSets.get(w[1])).addElement(f);
        }
      }
    }
    finally {
      r.close();
    }
    listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    keepAlive.schedule(new TimerTask() {
        public void run() {
          Object[] all = connections.toArray();
          for (int i = 0; i < all.length; i++) {
            Connection c = (Connection)all[i];
            if (c.loggedIn) {
              send(c, 200, null, null, null);
            }
          }
        }
      }, KEEP_ALIVE, KEEP_ALIVE);
    setDaemon(true);
  }

  public int getPort() {
    return listener.getLocalPort();
  }

  public void run() {
    try {
      while (true) {
        Socket s = listener.accept();
        Connection c = new Connection(this, s, compress);
        connections.addElement(c);
        c.start();
      }
    }
    catch (IOException e) {
      // The listener was closed.
    }
  }

  /** Stops listening and closes every connection. */
  public void close() throws IOException {
    keepAlive.cancel();
    listener.close();
    Object[] all = connections.toArray();
    for (int i = 0; i < all.length; i++) {
      ((Connection)all[i]).close();
    }
  }

  synchronized void closed(Connection c) {
    connections.removeElement(c);
    unsubscribe(c, null);
  }

  /** Ends the subscription subId of c, or all of them when subId is null. */
  private boolean unsubscribe(Connection c, String subId) {
    boolean found = false;
    for (int i = subscriptions.size() - 1; i >= 0; i--) {
      Object[] s = (Object[])subscriptions.elementAt(i);
      if (s[0] == c && (subId == null || subId.equals(s[1]))) {
        subscriptions.removeElementAt(i);
        found = true;
      }
    }
    return found;
  }

  static String description(int code) {
    switch (code) {
    case 200: return "OK";
    case 400: return "Bad Request";
    case 401: return "Unauthorized";
    case 404: return "Not Found";
    case 409: return "Conflict";
    case 601: return "Data Replace";
    case 605: return "Data Delete";
    default: return "Not Implemented";
    }
  }

  synchronized void request(Connection c, String command, Vector params, Hashtable props, byte[] data)
    throws IOException {
    String cookie = (String)props.get("cookie");
    String id = params.isEmpty() ? "" : (String)params.elementAt(0);
    int end = end(id, 0);
    String path = id.substring(0, end);
    Object[] o = (Object[])objects.get(path);
    int code = 200;
    String type = null;
    byte[] out = null;
    try {
      if (command.equals("LOGIN")) {
        c.loggedIn = params.size() > 2 && params.elementAt(2).equals(users.get(params.elementAt(1)));
        code = c.loggedIn ? 200 : 401;
      }
      else if (!c.loggedIn) {
        code = 401;
      }
      else if (command.equals("LOGOUT")) {
        c.loggedIn = false;
        unsubscribe(c, null);
      }
      else if (command.equals("UNSUBSCRIBE")) {
        code = unsubscribe(c, id) ? 200 : 404;
      }
      else if (command.equals("GET") && id.indexOf("#fs", end) >= 0) {
        Vector fields = (Vector)fieldSets.get(className(path));
        code = fields == null ? 404 : 200;
        type = fields == null ? null : "table";
        out = fields == null ? null : Table.fieldSet(fields);
      }
      else if (command.equals("GET") || command.equals("SUBSCRIBE")) {
        String filter = id.startsWith("?", end) ? id.substring(end + 1, end(id, end + 1)) : null;
        code = o == null ? 404 : 200;
        if (o != null) {
          type = (String)o[0];
          out = view(o, path, filter);
          if (command.equals("SUBSCRIBE")) {
            subscriptions.addElement(new Object[] {c, params.elementAt(1), path, filter, cookie});
          }
        }
      }
      else if (command.equals("CREATE") || command.equals("PUT")) {
        code = command.equals("CREATE") ? (o == null ? 200 : 409) : (o == null ? 404 : 200);
        if (code == 200) {
          o = new Object[] {props.get("type"), data};
          if ("table".equals(o[0])) {
            Table.records((byte[])o[1]);
          }
          objects.put(path, o);
        }
      }
      else if (command.equals("DELETE")) {
        code = objects.remove(path) == null ? 404 : 200;
      }
      else {
        code = 501;
      }
    }
    catch (RuntimeException e) {
      // A filter naming an unknown field, or data that can't be read.
      code = 400;
      type = null;
      out = null;
    }
    c.respond(code, cookie, type, out);
    if (code == 200 && (command.equals("PUT") || command.equals("DELETE"))) {
      for (int i = 0; i < subscriptions.size(); i++) {
        Object[] s = (Object[])subscriptions.elementAt(i);
        if (path.equals(s[2])) {
          if (command.equals("PUT")) {
            send((Connection)s[0], 601, (String)s[4], (String)o[0], view(o, path, (String)s[3]));
          }
          else {
            send((Connection)s[0], 605, (String)s[4], null, null);
          }
        }
      }
    }
  }

  /** A response to c outside a request; a connection that fails here is closed by its reader. */
  private void send(Connection c, int code, String cookie, String type, byte[] data) {
    try {
      c.respond(code, cookie, type, data);
    }
    catch (IOException e) {
      System.err.println("SixServer: " + e);
    }
  }

  /** The object's data, only the records that satisfy the filter where there is one. */
  private byte[] view(Object[] o, String path, String filter) {
    if (filter == null || !"table".equals(o[0])) {
      return (byte[])o[1];
    }
    Hashtable ids = new Hashtable();
    Vector fields = (Vector)fieldSets.get(className(path));
    for (int i = 0; fields != null && i < fields.size(); i++) {
      Table.Field f = (Table.Field)fields.elementAt(i);
      ids.put(f.name, new Integer(f.id));
    }
    return Table.filter((byte[])o[1], filter, ids);
  }

  /** The first segment of a path. */
  private static String className(String path) {
    String p = path.startsWith("/") ? path.substring(1) : path;
    return p.indexOf('/') < 0 ? p : p.substring(0, p.indexOf('/'));
  }

  /** The index of the first '?', ';' or '#' from start that is not inside a quoted value. */
  private static int end(String id, int start) {
    boolean quoted = false;
    for (int i = start; i < id.length(); i++) {
      char ch = id.charAt(i);
      if (ch == '"') {
        quoted = !quoted;
      }
      else if (!quoted && (ch == ';' || ch == '#' || (ch == '?' && start == 0))) {
        return i;
      }
    }
    return id.length();
  }

  public static void main(String[] args) throws IOException {
    if (args.length < 2) {
      System.err.println("Usage: SixServer PORT DATAFILE [--compress]");
      System.exit(2);
    }
    SixServer server = new SixServer(Integer.parseInt(args[0]), args[1],
                                     args.length > 2 && args[2].equals("--compress"));
    System.out.println("SixServer listening on 127.0.0.1:" + server.getPort());
    server.run();
  }
}
