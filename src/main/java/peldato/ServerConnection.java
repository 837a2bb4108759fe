package peldato;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Enumeration;
import java.util.zip.InflaterInputStream;

import zalrotra.CheckSum;
import zalrotra.Conversion;
import zalrotra.EndianConvert;
import zalrotra.LinkedList;

/**
 * Reader thread that reassembles server blocks into messages by message number and hands each
 * completed message to the receiver.
 */
class ServerConnection extends Thread
{
	private DataInputStream in;
	private SixNLReceiver caller;
	private SixTLLog logger;
	private volatile boolean shutDown, dead;
	private LinkedList msgList = new LinkedList();
	private int seqNr;    

	ServerConnection(Socket s, SixNLReceiver client, boolean compress, 
			 String name, SixTLLog log) throws IOException
	{
		super(name);
		dead = false;
		caller = client;
		logger = log;
		// With compression the whole stream is inflated, so block headers are compressed too.
		if (compress)
			in = new DataInputStream(new InflaterInputStream(
				s.getInputStream()));
		else
			in = new DataInputStream(s.getInputStream());
		shutDown = false;
		seqNr = 0;
		setName("ServerConnection-" + name);
		setPriority(Thread.MAX_PRIORITY);
	}
	
	/** Stop the thread if ur too lazy to do ur own synchronization */
	public void kill()
	{
		// Only sets a flag checked between messages; a thread blocked in a read keeps waiting
		// until data or an error arrives.
		dead = true;
	}

	/**
	 * Reads a number of blocks from background connection.
	 * If last block, puts message in list and notifies client.
	 */
	public void run()
	{
		boolean running = true;
		int i = 0, n = 0;
		while (running && !dead)
		{
			// Each message starts with a 2-byte block count, byte-swapped before decoding.
			byte[] hs = new byte[2]; // Receive counters
			try
			{	// Read number of blocks in message
				in.readFully(hs);
				EndianConvert.swap(hs, 0, 2);
				n = Conversion.getUInt(hs, 0, 2);
				for (i = 0; i < n; i++)
				{	// Read one or more blocks from wire
					Block blk = readBlock();
					if (blk == null)
					{
						running = false;
						caller.getSixNLPacket(null, 
							  false, "Unexpected EOF in " + 
				"ServerConnection when reading block " + (i + 1) +
					     " (" + n + ").");
						break;
					}
					insertBlock(blk);
					if (blk.last())
					{
						// The completed message is delivered, then removed from msgList so it is
						// not matched again.
						byte[] msg = 
							prepareMessage(
							blk.getMsgNr()); 
						caller.getSixNLPacket(msg, 
									true, null);
						Message m = null;
						msgList.reset();
						for (; msgList.hasMoreElements(); 
						    msgList.nextElement())
							if ((m = (Message)
							msgList.currentElement()).
						     getMsgNr() ==
						     blk.getMsgNr())
							{
								m.dispose();
								msgList.remove();
								break;
							}
					}
				}
			}
			catch (IOException e)
			{
				// Any read, sequence or checksum error ends the thread and is reported as a null
				// packet with an error text.
				running = false;
				caller.getSixNLPacket(null, false, 
					"ServerConnection stopped when reading" +
					" block " + (i + 1) + " (" + n + ")." +
					" Error: " + e);
			}
		}
		dispose();
	}

	/**
	 * Reads a block from background server
	 * PRE: open and functional connection
	 * POST: returns a new block
	 * RETURNS: ref to new block (successful read)
	 * throws: IOException on read, sequence or checksum errors
	 */
	private Block readBlock() throws IOException
	{
		// Header layout: length (4 bytes), checksum (2), flags (2), sequence (2), message number
		// (4); the last 4 bytes are read but not decoded.
		byte[] hs = new byte[18]; 	// Header count
		String errStr = "";
		int n = 0;
		in.readFully(hs); 				// Read one block.
		EndianConvert.swap(hs, 0, 4); 	// Swap bytes to right order
		long dataLen = Conversion.getULong(hs, 0, 4); 
		EndianConvert.swap(hs, 4, 2);
		int chkSum = Conversion.getUInt(hs, 4, 2); 
		EndianConvert.swap(hs, 6, 2);
		int flags = Conversion.getUInt(hs, 6, 2); 
		boolean first = (flags & 1) == 1;
		boolean last = (flags & 2) == 2;
		// Flag bits: 1 first block, 2 last block, 4 reset the sequence to the received value.
		boolean seqFlag = (flags & 4) == 4;
		EndianConvert.swap(hs, 8, 2); 		 
		int s = Conversion.getUInt(hs, 8, 2);
		if (seqFlag)
			seqNr = s;
		// The increment wraps like the 2-byte field, 65535 to 0.
		if (s != seqNr)
			throw new IOException("Invalid sequence nr. Expected " + 
				seqNr + " received " + s);
		seqNr = (seqNr + 1) & 0xffff;
		EndianConvert.swap(hs, 10, 4);
		long msgNr = Conversion.getULong(hs, 10, 4);
		// The 4-byte length can reach 4294967295; anything over Integer.MAX_VALUE is rejected so
		// it fits a Java array.
		if (dataLen < 0 || dataLen > Integer.MAX_VALUE)
			throw new IOException("Invalid block length " + dataLen);
		byte[] data = readData(dataLen);
		Block blk = new Block(data.length, msgNr, first, last, s);
		System.arraycopy(data, 0, blk.getData(), 0, data.length);
		// The Fletcher checksum covers the data only, not the header.
		if (chkSum != 
		CheckSum.fletcher(blk.getData(), 0, blk.getData().length))
		{	// Report the checksum error to the caller
			errStr = "Checksum error:";
			errStr += " dataLen = " + dataLen;
			errStr += " seqNo = " + s;
			errStr += ", msgNo = " + msgNr;
			errStr += ", flags(first/last/seqReset) = " +
				  first + "/" + last + "/" + seqFlag;
			throw new IOException(errStr);
		}
		return blk;
	}

	/**
	 * Reads len bytes of block data, growing the buffer as data arrives
	 */
	private byte[] readData(long len) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		long left = len;
		while (left > 0)
		{
			// Reading in 8192-byte chunks sizes memory by bytes actually received, not by the
			// header length; e.g. 20000 bytes arrive as 8192, 8192 and 3616. A zero length yields
			// an empty array.
			int chunk = (int) Math.min(buf.length, left);
			in.readFully(buf, 0, chunk);
			bos.write(buf, 0, chunk);
			left -= chunk;
		}
		return bos.toByteArray();
	}

	/**
	 * Inserts a block into the message list
	 * PRE: open connection to server
	 * POST: Msg possibly added to the message list
	 */
	private void insertBlock(Block blk)
	{
		Message msg = null;
		if (blk == null)
			return;
		// A non-first block whose message is not in the list is dropped.
		if (!blk.first())
		{
			Enumeration e = msgList.elements();
			while (e.hasMoreElements())
				if ((msg = (Message) e.nextElement()).getMsgNr() ==
					blk.getMsgNr())
				{
					msg.putBlock(blk);
					break;
				}
		}
		else
		{
			msg = new Message(blk.getMsgNr());
			msg.putBlock(blk);
			msgList.reset();
			msgList.insert(msg);
		}
	}

	/**
	 * Converts a message to a byte vector
	 * PRE: open connection to server
	 * RETURNS: byte vector of message, null if not found
	 */
	private byte[] prepareMessage(long msgNr)
	{
		Message msg = null;
		byte[] data = null;
		Enumeration e = msgList.elements(); // Find message with this number
		while (e.hasMoreElements())
			if ((msg = (Message) e.nextElement()).getMsgNr() == msgNr)
			{
				data = msg.toBytes();
				break;
			}
		return data;
	}

	/**
	 * Closes the input stream and marks the connection as dead.
	 */
	void dispose()
	{
		try { in.close(); } catch (IOException e) { }
		shutDown = dead = true;
	}
	
	/**
	 * Closes the stream if dispose never ran.
	 */
	protected void finalize() throws Throwable
	{
		if (!shutDown)
			in.close();
		super.finalize();
	}

	/**
	 * Private class for block organizing
	 */
	private class Block
	{
		private byte[] data;
		private long msgNr;
		private int seqNr;
		private boolean firstBlock;
		private boolean lastBlock;
		
		Block(int dataLen, long msg, boolean first, boolean last, int seq)
		{
			data = new byte[dataLen];
			msgNr = msg;
			seqNr = seq;
			firstBlock = first;
			lastBlock = last;
		}
		
		long getMsgNr()
		{
			return msgNr;
		}
		
		int getSeqNr()
		{
			return seqNr;
		}
		
		boolean first()
		{
			return firstBlock;
		}
		
		boolean last()
		{
			return lastBlock;
		}
		
		byte[] getData()
		{
			return data;
		}
	}

	/**
	 * Private class to receive a message from the server 
	 */
	private class Message
	{
		private long msgNr;
		private LinkedList blkList = new LinkedList();

		Message(long tid)
		{
			msgNr = tid;
		}

		void dispose()
		{
			blkList.reset();
			while (blkList.hasMoreElements())
				blkList.remove();
		}

		long getMsgNr()
		{
			return msgNr;
		}
		
		void putBlock(Block blk)
		{
			blkList.append(blk);
		}
		
		byte[] toBytes()
		{
			int size = 0;
			Enumeration x = blkList.elements();
			while (x.hasMoreElements())
				size += ((Block) x.nextElement()).getData().length;
			byte[] v = new byte[size];
			int i = 0;
			x = blkList.elements();
			while (x.hasMoreElements())
			{
				Block blk = (Block) x.nextElement();
				System.arraycopy(blk.getData(), 0, v, i,
					blk.getData().length);
				i += blk.getData().length;
			}
			return v;
		}
	}
}
