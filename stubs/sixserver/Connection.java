/*
 * Part of the stand-in for the SIX server (see SixServer): one client connection. It reads the
 * client's packets of checksummed blocks, joins the blocks into messages, splits each message into
 * command, parameters, properties and data, and writes the responses in the same framing.
 */
package sixserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;

import zalrotra.CheckSum;

public class Connection extends Thread {
  /** The data bytes of one block this server writes at the most. */
  private static final int BLOCK_DATA = 1010;

  private SixServer server;
  private Socket socket;
  private OutputStream out;
  private int writeSeq = 0;
  private long writeMsgNr = 0;
  private int readSeq = 0;
  private Hashtable partial = new Hashtable();
  boolean loggedIn = false;

  Connection(SixServer server, Socket socket, boolean compress) throws IOException {
    super("SixServer-Connection");
    this.server = server;
    this.socket = socket;
    out = socket.getOutputStream();
    if (compress) {
      // Flushed with SYNC_FLUSH after each packet, so the client can inflate it at once.
      out = new DeflaterOutputStream(out, true);
    }
    setDaemon(true);
  }

  public void run() {
    try {
      DataInputStream in = new DataInputStream(socket.getInputStream());
      while (true) {
        int blocks = (int)number(read(in, 2), 0, 2);
        for (int i = 0; i < blocks; i++) {
          readBlock(in);
        }
      }
    }
    catch (IOException e) {
      // End of stream, or a checksum or sequence error: the connection is closed.
      if (!(e instanceof EOFException) && !socket.isClosed()) {
        System.err.println("SixServer: connection closed: " + e);
      }
    }
    close();
  }

  void close() {
    server.closed(this);
    try {
      socket.close();
    }
    catch (IOException e) {
    }
  }

  private void readBlock(DataInputStream in) throws IOException {
    byte[] h = read(in, 18);
    long length = number(h, 0, 4);
    int sum = (int)number(h, 4, 2);
    int flags = (int)number(h, 6, 2);
    int seq = (int)number(h, 8, 2);
    Long msgNr = new Long(number(h, 10, 4));
    byte[] data = read(in, (int)length);
    if (sum != CheckSum.fletcher(data, 0, data.length)) {
      throw new IOException("Checksum error in message " + msgNr);
    }
    if ((flags & 4) != 0) {
      readSeq = seq;
    }
    if (seq != readSeq) {
      throw new IOException("Invalid sequence nr. Expected " + readSeq + " received " + seq);
    }
    readSeq++;
    if ((flags & 1) != 0) {
      partial.put(msgNr, new ByteArrayOutputStream());
    }
    ByteArrayOutputStream msg = (ByteArrayOutputStream)partial.get(msgNr);
    if (msg == null) {
      throw new IOException("Block of message " + msgNr + " without its first block");
    }
    msg.write(data);
    if ((flags & 2) != 0) {
      partial.remove(msgNr);
      handle(msg.toByteArray());
    }
  }

  /** Splits a request and hands it to the server. */
  private void handle(byte[] msg) throws IOException {
    int end = 0;
    while (end + 3 < msg.length && !(msg[end] == '\r' && msg[end + 1] == '\n'
                                     && msg[end + 2] == '\r' && msg[end + 3] == '\n')) {
      end++;
    }
    if (end + 3 >= msg.length) {
      end = msg.length;
    }
    String[] lines = new String(msg, 0, end).split("\r\n");
    int space = lines[0].indexOf(' ');
    String command = space < 0 ? lines[0] : lines[0].substring(0, space);
    Vector params = space < 0 ? new Vector() : params(lines[0].substring(space + 1));
    Hashtable props = new Hashtable();
    for (int i = 1; i < lines.length; i++) {
      int colon = lines[i].indexOf(':');
      if (colon > 0) {
        props.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
      }
    }
    byte[] data = new byte[Math.max(0, msg.length - end - 4)];
    System.arraycopy(msg, msg.length - data.length, data, 0, data.length);
    server.request(this, command, params, props, data);
  }

  /** Parameters are split by spaces; one that starts with a quote ends at a quote before a space. */
  static Vector params(String s) {
    Vector v = new Vector();
    int i = 0;
    while (i < s.length()) {
      if (s.charAt(i) == ' ') {
        i++;
      }
      else if (s.charAt(i) == '"') {
        int end = i + 1;
        while (end < s.length() && !(s.charAt(end) == '"' && (end + 1 == s.length() || s.charAt(end + 1) == ' '))) {
          end++;
        }
        v.addElement(s.substring(i + 1, Math.min(end, s.length())));
        i = end + 1;
      }
      else {
        int end = s.indexOf(' ', i);
        if (end < 0) {
          end = s.length();
        }
        v.addElement(s.substring(i, end));
        i = end;
      }
    }
    return v;
  }

  /** Writes a response: status line, the cookie and type properties where given, then the data. */
  void respond(int code, String cookie, String type, byte[] data) throws IOException {
    StringBuffer sb = new StringBuffer();
    sb.append(code).append(' ').append(SixServer.description(code)).append("\r\n");
    if (cookie != null) {
      sb.append("cookie:").append(cookie).append("\r\n");
    }
    if (type != null) {
      sb.append("type:").append(type).append("\r\n");
    }
    sb.append("\r\n");
    ByteArrayOutputStream msg = new ByteArrayOutputStream();
    msg.write(sb.toString().getBytes());
    if (data != null) {
      msg.write(data);
    }
    send(msg.toByteArray());
  }

  /** Writes one message as one packet of blocks, numbered the way the client checks them. */
  private synchronized void send(byte[] msg) throws IOException {
    writeMsgNr++;
    int blocks = Math.max(1, (msg.length + BLOCK_DATA - 1) / BLOCK_DATA);
    ByteArrayOutputStream packet = new ByteArrayOutputStream();
    write(packet, blocks, 2);
    for (int i = 0; i < blocks; i++) {
      int offset = i * BLOCK_DATA;
      int length = Math.min(BLOCK_DATA, msg.length - offset);
      write(packet, length, 4);
      write(packet, CheckSum.fletcher(msg, offset, length), 2);
      write(packet, (i == 0 ? 1 : 0) | (i == blocks - 1 ? 2 : 0) | (writeSeq == 0 ? 4 : 0), 2);
      write(packet, writeSeq, 2);
      write(packet, writeMsgNr, 4);
      write(packet, 0, 4);
      packet.write(msg, offset, length);
      writeSeq = (writeSeq + 1) % 0xffff;
    }
    out.write(packet.toByteArray());
    out.flush();
  }

  private static byte[] read(DataInputStream in, int length) throws IOException {
    byte[] b = new byte[length];
    in.readFully(b);
    return b;
  }

  /** Little-endian unsigned number. */
  static long number(byte[] b, int offset, int length) {
    long n = 0;
    for (int i = length - 1; i >= 0; i--) {
      n = (n << 8) | (b[offset + i] & 0xff);
    }
    return n;
  }

  /** Writes a little-endian number. */
  public static void write(ByteArrayOutputStream b, long n, int length) {
    for (int i = 0; i < length; i++) {
      b.write((int)(n >>> (8 * i)));
    }
  }
}
