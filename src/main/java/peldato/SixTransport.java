package peldato;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * A class that implements Transport Layer of the protocol.<br>
 * <p><b>Responsibilities:</b> <br>
 *   Driving the link protocol and to sending packets of information (passing them to the SixNet layer) and
 *   receiving them (obtaining them from the network layer).
 */

public class SixTransport implements SixNLReceiver
{
    // consts
    private static final String version = "0.50";

    /**
     * ASCII codes used when scanning raw packet bytes: '0', '9', space, LF and CR.
     */
    private final byte zero = 48; // Zero
    private final byte nine = 57; // Nine
    private final byte space = 32; // Space
    private final byte linefeed = 10; // Linefeed
    private final byte cr = 13; // Carriage Return

    // variables

    private Supervisor connectionSupervisor;

    /**
     * Once true, send throws, login and logout do nothing, and later network errors are not passed
     * to the caller.
     */
    private boolean stopped;

    private SixNet SN;

    private SixTLReceiver caller;

    private SixTLLog logger;

  /**
   * A constructor with three parameters.
   * @param host         the transport layer url of the sIX server
   * @param port         the port of the sIX server (number)
   * @param caller       the implementation of SixTLReceiver which will receive all packets from the transport layer
   */
  public SixTransport( String host, int port, SixTLReceiver caller )
      throws IOException, UnknownHostException
  {
    this( host, port, caller, null, false);
  }


  /**
   * A constructor with four parameters.
   * @param host         the transport layer url of the sIX server
   * @param port         the port of the sIX server (number)
   * @param caller       the implementation of SixTLReceiver which will receive all packets from the transport layer
   * @param compress     whether the data received from the server is compressed.
   */
  public SixTransport( String host, int port, SixTLReceiver caller, boolean compress )
      throws IOException, UnknownHostException
  {
    this( host, port, caller, null, compress);
  }


  /**
   * A constructor with five parameters.
   * @param host         the transport layer url of the sIX server
   * @param port         the port of the sIX server (number)
   * @param caller       the implementation of SixTLReceiver which will receive all packets from the transport layer
   * @param logger       an optional parameter, which can log all messages passing through the transport layer
   * @param compress     whether the data received from the server is compressed.
   */
  public SixTransport( String host, int port, SixTLReceiver caller, SixTLLog logger, boolean compress )
      throws IOException, UnknownHostException
  {
    this.caller = caller;
    this.logger = logger;
    // Stays true while SixNet is built, so an error callback during construction is not
    // propagated.
    this.stopped = true;
    this.SN = new SixNet(host, port, compress, this, logger);
    this.stopped = false;
    this.connectionSupervisor = new Supervisor(host);
  }


  /**
   * The method sends a login message with 3 parameters. The version of the
   * communication protocol is added by default.
   *
   * The method is asynchronuous. I.e. it doesn't wait for the reception of
   * the server information packet from the server.
   *
   * @param user          the name of the user
   * @param password      the password
   * @param role          the type of user
   */
  public void login(String user, String password, String role) throws IOException
  {
    // Sends this class's protocol version constant as the first parameter.
    this.login(version, user, password, role);
  }


  /**
   * The method sens a Login message with 4 parameters
   * @param version       the supported sIX version
   * @param user          the name of the user
   * @param password      the password
   * @param role          the type of user
   */
  public void login(String version, String user, String password, String role) throws IOException
  {
    // Does nothing when stopped, whereas send throws IOException.
    if (stopped) {
      return;
    }
    SixTransportPacket request = new SixTransportPacket();

    request.putCommand(SixTransportPacket.LOGIN);
    request.putCmdParam(version);
    request.putCmdParam(user);
    request.putCmdParam(password);
    request.putCmdParam(role);
    // Appends the line terminators and freezes the packet. This must happen before send, which
    // concatenates the parts as they are.
    request.prepareToSend();

    send(request);
  }


  /**
   * Close a user session with the server.
   */
  public void logout() throws IOException
  {
    if (stopped) {
      return;
    }
    SixTransportPacket request = new SixTransportPacket();

    request.putCommand(SixTransportPacket.LOGOUT);
    request.prepareToSend();

    send(request);
  }


  /**
   * The method send packet to the network layer.
   * @param packet      a valid sIX packet
   */

  public void send( SixTransportPacket packet ) throws IOException
  {
    if (stopped) {
      throw new IOException("No connection.");
    }

    // The packet must already be prepared; send adds no separators of its own. Strings are encoded
    // with the platform default charset. The properties already end with the blank line that
    // separates them from the data.
    byte[] props = packet.getPackedProperties().getBytes();
    byte[] data = packet.getData();

    byte[] tmp = null;
    byte[] cmdParams = null;
    byte[] returnCodeDescription = null;

    byte[] out = null;

    // A non-empty command marks a request. Otherwise the return code and description are sent as a
    // response line.
    if (packet.getCommand().length() >0) { // request
        tmp = packet.getCommand().getBytes();
        cmdParams = packet.getPackedCmdParam().getBytes();
        out = new byte[tmp.length+cmdParams.length+props.length+data.length];

        int offset = 0;
        System.arraycopy(tmp, 0, out, offset, tmp.length);
        offset += tmp.length;
        System.arraycopy(cmdParams, 0, out, offset, cmdParams.length);
        offset += cmdParams.length;
        System.arraycopy(props, 0, out, offset, props.length);
        offset += props.length;
        System.arraycopy(data, 0, out, offset, data.length);
        offset += data.length;
    } else { // response
        tmp = packet.getReturnCode().getBytes();
        returnCodeDescription = packet.getReturnCodeDesc().getBytes();
        out = new byte[tmp.length+returnCodeDescription.length+props.length+data.length];

        int offset = 0;
        System.arraycopy(tmp, 0, out, offset, tmp.length);
        offset += tmp.length;
        System.arraycopy(returnCodeDescription, 0, out, offset, returnCodeDescription.length);
        offset += returnCodeDescription.length;
        System.arraycopy(props, 0, out, offset, props.length);
        offset += props.length;
        System.arraycopy(data, 0, out, offset, data.length);
        offset += data.length;
    }
    SN.send(out);
  }


  /**
   * Closes the socket and disposes all created services.
   */

  public void stop() throws IOException
  {
      // Repeated calls do nothing. stopped is set first so the Supervisor loop and the error path
      // see it. Exceptions from interrupting or joining the Supervisor are ignored. A caller that
      // holds this monitor (a packet callback or propagateError) does not join, as the Supervisor
      // may be waiting for the monitor to report its error.
      if (!stopped) {
          stopped = true;
          SN.dispose();
          try {
              connectionSupervisor.interrupt();
              if (!Thread.holdsLock(this))
                  connectionSupervisor.join();
          } catch (Exception e) {}
      }
  }


    /**
     * Handler method for received packets from the network layer.
     * Calls caller to handle the packet.
     * @param in       the received bytes of a sIX packet
     * @param success  false if the network layer reports an error
     * @param errormsg the error message
     */

  public void getSixNLPacket( byte[] in, boolean success, String errormsg )
  {
    // Any successful receipt resets the silence timer.
    if (success) {
        connectionSupervisor.setLastReceivedTime(System.currentTimeMillis());
    } else {
        // After stop, further network errors are dropped, so the caller sees at most one error
        // through this path.
        if (!stopped) {
            propagateError(errormsg);
        }
        return;
    }

    // Empty input produces no packet.
    if (in==null || in.length==0) {
        return;
    }
    int i=0; // next byte to handle
    int end=0;

    // create a packet in the receiving location
    SixTransportPacket packet = new SixTransportPacket();

    // check if the first line is a request or a response
    end = indexOf(in, i, cr, space);
    // A leading ASCII digit marks a response line. Anything else is read as a request command. The
    // first word ends at the first CR or space.
    if ( zero <= in[i] && in[i]<= nine ) { // first char is a number -> response
        packet.putReturnCode(new String(in, i, end-i));
        i=end;
        // A space after the return code means a description follows, up to the CR.
        if (i < in.length && in[i] == space) { // there is some extra return code description
            i++;
            end = indexOf(in, i, cr);
            packet.putReturnCodeDesc(new String(in, i,  end-i));
            i=end;
        }
    } else { // first char is not a number -> request
        packet.putCommand(new String(in, i, end-i));
        i=end;
        // Request parameters run from after the command to the CR. An empty remainder adds no
        // parameter.
        if (i < in.length && in[i] == space) {
            i++; // skip space
        }
        end = indexOf(in, i, cr);
        if (end-i>0) { // cmd params is not empty
            packet.putCmdParam(new String(in, i, end-i));
        }
        i=end;
    }
    // Assumes each CR is followed by LF.
    i+=2; // skip cr, linefeed


    // get prop lines
    String p;

    // Each line up to the next CR becomes one property. A line starting with CR is the blank line
    // ending the header.
    if (!(i<in.length && in[i]==cr)) {
      while (i<in.length && in[i]!=cr) {
        end = indexOf(in, i, cr);
        p = new String(in, i, end-i);
        packet.putProperty(p);
        i=end;
        i+=2; //skip cr, linefeed
      }
    }
    // Skips the blank line. If the input ended earlier, i is past the end and putData adds
    // nothing.
    i+=2; // skip cr, linefeed

    // get the rest as data
    packet.putData(in, i, in.length-i);

    // Same monitor as propagateError, so the caller never gets a packet and an error at the same
    // time.
    synchronized(this) {
        caller.getSixTLPacket(packet, success, errormsg);
    }
  }


  /**
   * Stops first so later errors are suppressed, then reports a null packet with success false.
   */
  private synchronized void propagateError(String message) {
     try {
         stop();
     } catch (IOException e) {}
     caller.getSixTLPacket( null, false, message );
  }


  /**
   * Returns data.length when b is absent, so the caller's slice runs to the end of the input.
   */
  private static final int indexOf(byte[] data, int start, byte b) {
      int i;
      for (i=start; i<data.length; i++) {
          if (data[i]==b) {
              return i;
          }
      }
      return i;
  }


    /**
     * Stops at whichever of b or c comes first. Returns data.length when neither occurs.
     */
    private static final int indexOf(byte[] data, int start, byte b, byte c) {
        int i;
        for (i=start; i<data.length; i++) {
            if (data[i]==b || data[i]==c) {
                return i;
            }
        }
        return i;
    }


    /**
     * Watchdog thread that reports an error and stops the transport once nothing has been received
     * for MAX_SILENT_TIME.
     */
    private class Supervisor extends Thread
    {

        private final long MAX_SILENT_TIME = 180*1000L; // 3min

        private boolean nothingReceivedYet = true;

        private long lastMsgReceivedTime;


        Supervisor(String host) {
            // Daemon, so this thread alone never keeps the JVM running.
            setDaemon(true);
            start();
            setName("SixTransport.Supervisor-" + host);
        }


        /**
         * Synchronized with the read in run so the flag and the time are seen together.
         */
        synchronized void setLastReceivedTime(long time) {
            nothingReceivedYet = false;
            lastMsgReceivedTime = time;
        }

        public void run() {
            // First check after 18 s. Until a message arrives, elapsed time counts as 0, so later
            // checks come every 180 s.
            long waitingTime = MAX_SILENT_TIME/10;
            long elapsedTime;
            while (true) {
                try {
                    sleep(waitingTime);
                } catch (InterruptedException ie) {}
                if (stopped) {
                    return;
                }
                synchronized (this) {
                    if (nothingReceivedYet) {
                        elapsedTime = 0;
                    } else {
                        elapsedTime = System.currentTimeMillis()-lastMsgReceivedTime;
                    }
                }
                // Only silence strictly longer than 180000 ms closes the connection.
                if (elapsedTime>MAX_SILENT_TIME) {
                    propagateError("Connection closed. No message received within "+MAX_SILENT_TIME+" ms");
                    break;
                }
                // Sleeps until the limit would be reached, e.g. a message 60 s ago gives a 120 s
                // wait.
                waitingTime = MAX_SILENT_TIME-elapsedTime;
            }
        }
    }

}
