package peldato;

import java.io.IOException;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

import zalrotra.CheckSum;
import zalrotra.Conversion;
import zalrotra.EndianConvert;
import zalrotra.ITimer;
import zalrotra.Timer;

/**
 * Splits byte messages into checksummed blocks, packs the blocks into packets of at most
 * MAX_PACKET_SIZE bytes and writes them to one host. Packets filled over nine tenths are written at
 * once; the others are queued, to be topped up by the next message or written later by the timer.
 * Every access to a sender is synchronized on the sender list.
 */
class SixNet implements ITimer {
  /** The complete size of a packet, including the 2 bytes of the checksum. */
  static final int MAX_PACKET_SIZE = 1030;
  
  /** The number of bytes needed for storing the checksum of a packet. */
  static final int PACKET_OVERHEAD = 2;
  
  /** The number of bytes needed for storing a block header. 
   * A block represents the logical block that a packet consists of.
   */
  static final int BLOCK_OVERHEAD = 18;
  
  /** The number of bytes needed for storing the data in a block.
   * This reflects the length of the actual data to transport (including the block overhead).
   */
  static final int DATA_SIZE = MAX_PACKET_SIZE-PACKET_OVERHEAD;
  
  /** The version of the protocol.  */
  private static final String version = "0.50";
  
  /** The interval for send timer ticks. */
  private static final int TIMER_INTERVAL = 1000;
      
  /** The receiver for packets. */
  private SixNLReceiver caller;

	/** The log to write to. */
	private SixTLLog logger;
	
  /** The ServerSend objects used for sending. */
  private Vector out;
  
  /** The ServerConnection objects used for receiving. */
  private Vector in;
  
  /** The timer. */
  private Timer t;
  
	/** Indicates whether received data is compressed. */
	private boolean compress;
  
  /** Indicates whether the net is down. */
  private boolean shutDown = true;
  
  /** Create a new, ready-to-use net for sending and receiving
   * packets.
   * @param host The string representation of the remote host.
   * @param port The port to use.
   * @param compress Passed on to the receiving connection.
   * @param caller The receiver for packets.
   * @param logger The log to write to.
   * @postconditions A net for sending and receiving packets is initialized.
   * @exception IOException Thrown if an I/O error occurs
   * while opening the connection.
   * @exception UnknownHostException Thrown if the host is not recognized.
   */
  SixNet(String host, int port, boolean compress, SixNLReceiver caller, SixTLLog logger) throws IOException, UnknownHostException {
  	this.caller = caller;
  	this.logger = logger;
  	this.compress = compress;
  	ServerConnection tInput; 
    ServerSend tOutput;
    out = new Vector();
    in = new Vector();
    tOutput = new ServerSend(host, port, true);
    out.addElement(tOutput);
    // The receiving connection shares the sender's socket and is named "ServerConnection-" + host;
    // closeConnection relies on that name to find it.
    tInput = new ServerConnection(tOutput.getSocket(), caller,this.compress, host, logger);
    tInput.start();
    in.addElement(tInput);
    // Set only after both connections exist, so if the constructor throws, finalize has nothing to
    // dispose.
    shutDown = false;
  }
  
  /** Starts the timer.
   */
  private void startTimer() {
    // Created lazily by send, the first time a packet is queued.
    t = new Timer(this, TIMER_INTERVAL, null);
    t.setPriority(1);
    t.start();
  }
  
  /** Sends a message.
   * @param msg The message to send.
   * @preconditions A valid output stream is available and msg is valid.
   * @postconditions The message is sent via the network.
   * @exception IOException Thrown if there occurred an I/O problem while
   * writing to the stream.
   * @exception UnknownHostException Thrown if the host is not recognized.
   */
  void send(byte[] msg) throws IOException, UnknownHostException {
  	int i;
  	QueueItem[] qi;
 
  	// Locks the sender list so send, timeTick and dispose never interleave on the same stream or
  	// queued packet.
  	synchronized(out) {
	 	  // The list is empty only after dispose, so sending on a disposed net throws
	 	  // UnknownHostException.
	 	  if(out.isEmpty()) {
	 	    throw new UnknownHostException("Host unknown.");
	 	  }
	 	  ServerSend tOutput = (ServerSend)out.firstElement();
	 	  // An unused sender is connected on its first send and gets a new receiving connection on
	 	  // its socket.
	 	  if(!tOutput.used()) {
		 	  tOutput.connect();
		    ServerConnection tInput = new ServerConnection(tOutput.getSocket(), caller,compress, tOutput.getHostName(), logger);
		    tInput.start();
		    in.addElement(tInput);
	    }
	 	  OutputStream stream = tOutput.getOutputStream();
	    // A packet still waiting for the timer is taken over and the new message is appended to
	    // it, so the queued bytes come first in that packet.
	    QueueItem qiBuf = tOutput.getQI();
	    tOutput.disposeQI();
	    tOutput.increaseMsgNr();
    	qi = packMessage(qiBuf, tOutput.getMsgNr(), tOutput.getSeqNr(), msg);
 
	      // Each QueueItem carries exactly one block of this message, so the sequence number
	      // advances once per item, matching the numbers packMessage assigned.
	      for(i = 0; i < qi.length; i++) {
	      	//packets filled over 927 bytes are written at once, the others are queued for the timer
	 	      if(qi[i].getNext() > 927) {
	 	      	try {
			  	    stream.write(qi[i].getPacket(), 0, qi[i].getNext());
			  	    stream.flush();
		 	      }
		 	      catch(IOException e) {
		 	        // A failed write closes both directions before the error is rethrown with the
		 	        // host name.
		 	        closeConnection(tOutput);
		 	        throw new IOException("Connection to "+tOutput.getHostName()+" closed. Error = "+e);
		 	      }
	 	      }
	 	      else {
		 	      if(t == null) {
			 	      startTimer();
		 	      }
		 	      tOutput.putQI(qi[i]);
	 	      }
	 	      tOutput.increaseSeqNr();
	      }
    }
  }
  
  /** Packs blocks into packets for this message.
   * @param qi The first QueueItem to use.
   * @param msgNr The message number of this message.
   * @param seqNr The first sequence number to use.
   * @param msg The message as a byte array.
   * @preconditions msg is valid.
   * @postconditions The message is packed into QueueItems for later sending.
   * @return A queue with QueueItems which represent the packed message.
   */
  private QueueItem[] packMessage(QueueItem qi, long msgNr, int seqNr, byte[] msg) {
  	// Block counts assume 1010 (DATA_SIZE-BLOCK_OVERHEAD) data bytes per new packet. For example,
  	// a 2500 byte message with no queued packet needs 2 full blocks plus 1 for the remaining 480
  	// bytes, so 3.
  	int blocks = 1;
  	int i, data;
  	QueueItem[] tQI = null;

	  //Offset in msg array
	  data = 0;
    // The strict "<" means a message that exactly fills the queued packet's free space is not
    // treated as fitting.
    if((qi != null) && (msg.length < (MAX_PACKET_SIZE-BLOCK_OVERHEAD-qi.getNext()))) {
      //message fits into existing QueueItem
      tQI = new QueueItem[blocks];//one
      tQI[0] = qi;
    }
    else {//message doesn't fit within the first queue item
    	if(qi != null) { //not first queue item
        // With free space F = MAX_PACKET_SIZE-BLOCK_OVERHEAD-getNext() in the queued packet, only
        // the bytes beyond F are counted in new 1010-byte blocks.
        blocks = (msg.length-(MAX_PACKET_SIZE-BLOCK_OVERHEAD-qi.getNext()))/(DATA_SIZE-BLOCK_OVERHEAD);
        if((msg.length-(MAX_PACKET_SIZE-BLOCK_OVERHEAD-qi.getNext()))%(DATA_SIZE-BLOCK_OVERHEAD) > 0)
          blocks++;
        blocks++;//add value for the existing queue item
        tQI = new QueueItem[blocks];//with the existing queue item
        tQI[0] = qi;
    	}
    	else {//first queue item
  	    // An empty message with no queued packet gives zero blocks, so nothing is packed or sent.
  	    blocks = msg.length/(DATA_SIZE-BLOCK_OVERHEAD);
  	    if((msg.length%(DATA_SIZE-BLOCK_OVERHEAD)) > 0)
  	      blocks++;
  	    tQI = new QueueItem[blocks];
  	    if(blocks > 0)
  	      tQI[0] = new QueueItem(MAX_PACKET_SIZE);
    	}
      for(i = 1; i < blocks; i++) {
    	  qi = new QueueItem(MAX_PACKET_SIZE);
        tQI[i] = qi;
      }
    }    
  	// data is the offset in msg; each block copies from there and returns how many bytes it took.
  	// A one-block message is marked both first and last. Sequence numbers wrap before 0xffff, as
  	// in ServerSend.increaseSeqNr.
  	for(i = 0; i < blocks; i++) {
  		data += packBlock(tQI[i], msgNr, seqNr++ % 0xffff, (i==0), (i+1==blocks), msg, data);
  	}
  	return tQI;
  }
  
  /** Packs one block within an existing QueueItem.
   * @param qi The QueueItem to put the block into.
   * @param msgNr The message number of the block.
   * @param seqNr The sequence number of the block.
   * @param first Indicates whether this is the first block of a message.
   * @param last Indicates whether this is the last block of a message.
   * @param msg The actual message as a byte array.
   * @param data The current position within msg.
   * @preconditions Packet is valid and msg is valid.
   * @postconditions A block representing part of a message is written into a
   * packet
   * @return The number of bytes written to the block.
   */
  private int packBlock(QueueItem qi, long msgNr, int seqNr, boolean first, boolean last, byte[] msg, int data) {
    // The packet starts with a 2-byte block count. Each block is appended at getNext(): length 4,
    // checksum 2, info field 2, sequence number 2, message number 4, zero padding 4 (18 =
    // BLOCK_OVERHEAD bytes), then the data. All numbers are stored byte-swapped.
    int infoField = 0;
    int next;
    long length;
    byte[] packet = qi.getPacket();
    //Block count
    EndianConvert.swap(packet, 0, PACKET_OVERHEAD);
    int blockCount = Conversion.getUInt(packet, 0, PACKET_OVERHEAD);
    ++blockCount;
    Conversion.toBytes(blockCount, packet, 0, PACKET_OVERHEAD);
    EndianConvert.swap(packet, 0, PACKET_OVERHEAD);
    
    next = qi.getNext();
    //Length
    if((msg.length-data) < (MAX_PACKET_SIZE-BLOCK_OVERHEAD-qi.getNext())) {
      length = msg.length-data;
    }
    else {
      length = MAX_PACKET_SIZE-BLOCK_OVERHEAD-qi.getNext();
    }
    Conversion.toBytes(length, packet, next, 4);
    EndianConvert.swap(packet, next, 4);
    next += 4;
    
    //Checksum
    Conversion.toBytes(CheckSum.fletcher(msg, data, (int)length), packet, next, PACKET_OVERHEAD);
    EndianConvert.swap(packet, next, PACKET_OVERHEAD);
    next += PACKET_OVERHEAD;
    
    //Infofield
    if(seqNr == 0)
    	infoField |= 4;
    if(last)
      infoField |= 2;
    if(first)
      infoField |= 1;
    // Bit 4 marks sequence number 0, bit 2 the last block and bit 1 the first; a one-block message
    // at sequence 0 gets 7.
    Conversion.toBytes(infoField, packet, next, PACKET_OVERHEAD);
    EndianConvert.swap(packet, next, PACKET_OVERHEAD);
    next += PACKET_OVERHEAD;

    //Sequence number
    Conversion.toBytes(seqNr, packet, next, PACKET_OVERHEAD);
    EndianConvert.swap(packet, next, PACKET_OVERHEAD);
    next += PACKET_OVERHEAD;
    
    //Message number
    Conversion.toBytes(msgNr, packet, next, 4);
    EndianConvert.swap(packet, next, 4);
    next += 4;
    
    //Padding
    Conversion.toBytes(0L, packet, next, 4);
    EndianConvert.swap(packet, next, 4);
    next += 4;
    //The Data
    System.arraycopy(msg, data, packet, next, (int)length);
    next += length;
    // Stored back so the next block in this packet starts right after this data, and so the write
    // length covers it.
    qi.putNext(next);
    return (int)length;
  }
  
    /** Closes an existing connection.
     * @param tOutput The ServerSend object to the corresponding host.
     * @postconditions tOutput is disconnected and the receiving connection
     * to the same host is disposed and removed.
     */
    private void closeConnection(ServerSend tOutput) {
      ServerConnection tInput;
      Enumeration en;
      tOutput.disconnect();
      en = in.elements();
      while(en.hasMoreElements()) {
        tInput = (ServerConnection)en.nextElement();
        // Only the first receiving connection named after the host is removed. The loop stops
        // right after removeElement so the enumeration does not keep walking a Vector it has just
        // changed.
        if(tInput.getName().equals("ServerConnection-" + tOutput.getHostName())) {
          tInput.dispose();
          in.removeElement(tInput);
          break;
        }
      }
    }
  
  /** Sends the queued packets which were not sent before, once per timer tick.
   * On a write error the connection is closed and the receiver is informed.
   * @param arg The timer that triggered this tick.
   */
  public void timeTick(Timer arg) {
  	Enumeration iter;
  	
  	// Runs on the timer thread under the same lock as send. Errors cannot be thrown to a caller
  	// here, so they reach the receiver as a null packet with a message.
  	synchronized(out) {
	  	if(out.size() > 0) {
	  		iter = out.elements();
	  		while(iter.hasMoreElements()) {
	  			ServerSend tOutput = (ServerSend)iter.nextElement();
	  			if(tOutput.used()) {
	      	  QueueItem qi = tOutput.getQI();
	      	  if(qi != null) {
		          try {
		            tOutput.getOutputStream().write(qi.getPacket(), 0,qi.getNext());
		            // A queued packet is dropped only after it was written without error.
		            tOutput.disposeQI();
		          }
		          catch(IOException e) {	
		            closeConnection(tOutput);
		            caller.getSixNLPacket(null,false,"Connection to "+tOutput.getHostName()+" closed. Error = "+e);
		          }
	      	  }
		      }
	  		}
	  	}
  	}
  }
  
  /** Destroys the SixNet.
   * @postconditions The timer is stopped. All servers have been closed.
   * For each used sender the output stream and the socket are closed.
   * All receiving connections are disposed.
   */
  void dispose() throws IOException {
  	Enumeration en;
    
  	synchronized(out) {
      // The timer is killed only if the net is up and a timer was ever started.
      if(!shutDown && t != null)
        t.kill();
      en = out.elements();
      while(en.hasMoreElements()) {
        ServerSend tOutput = (ServerSend)en.nextElement();
        if(tOutput.used()) {
        	tOutput.getOutputStream().close();
        	tOutput.getSocket().close();
        }
      }
      out.removeAllElements();
      en = in.elements();
      while(en.hasMoreElements()) {
        ServerConnection tInput = (ServerConnection)en.nextElement();
        tInput.dispose();
      }
      in.removeAllElements();

  	  // A second dispose finds both lists empty and does no further work.
  	  shutDown = true;
  	}
  }
  
  /** Forces the Finalization.
   * @postconditions Destroys the SixNet.
   */
  protected void finalize() throws java.lang.Throwable {
  	// Skips dispose if the net was already shut down or the constructor never finished.
  	if(!shutDown) {
  		dispose();
  	}
  	super.finalize();
  }
}
