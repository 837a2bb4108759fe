/*
 * Wraps a socket connection to a fixed host and port, with a message counter, a sequence counter
 * and one slot for a pending QueueItem. The constructor connects only when asked to, and
 * disconnect closes the socket and resets both counters to zero.
 */
package peldato;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

class ServerSend
{
	private Socket socket;
	private String host;
	private int port;
	private QueueItem qi;
	private boolean inUse;
	private long msgNr;
	private int seqNr;
	private OutputStream out;

	ServerSend(String server, int pt, boolean use) 
	throws IOException, UnknownHostException
	{
		host = server;
		port = pt;
		qi = null;
		msgNr = 0;
		seqNr = 0;
		if (use)
			connect();
		inUse = use;
	}

	void connect() throws IOException, UnknownHostException
	{
		socket = new Socket(host, port);
		out = socket.getOutputStream();
		inUse = true;
	}
	
	/**
	 * Closes the socket. Counters restart at 0 so the next connection numbers from scratch.
	 */
	void disconnect()
	{
		try { if (socket != null) socket.close(); } catch (IOException e) { }
		socket = null;
		out = null;
		inUse = false;
		msgNr = 0;
		seqNr = 0;
	}
	
	Socket getSocket()
	{
		return socket;
	}

	String getHostName()
	{
		return host;
	}

	OutputStream getOutputStream()
	{
		return out;
	}
	
	void putQI(QueueItem i)
	{
		qi = i;
	}
	
	QueueItem getQI()
	{
		return qi;
	}

	boolean used()
	{
		return inUse;
	}
	
	void disposeQI()
	{
		qi = null;
	}

	long getMsgNr()
	{
		return msgNr;
	}
	
	void increaseMsgNr()
	{
		// Wraps back to 0 on reaching Integer.MAX_VALUE, so the number stays in the range 0 to
		// Integer.MAX_VALUE minus one.
		if (++msgNr == Integer.MAX_VALUE)
			msgNr = 0;
	}	
	
	int getSeqNr()
	{
		return seqNr;
	}
	
	void increaseSeqNr()
	{
		// Wraps back to 0 on reaching 0xffff, so values run from 0 to 65534 and fit the 2-byte
		// field.
		if (++seqNr == 0xffff)
			seqNr = 0;
	}	
}
