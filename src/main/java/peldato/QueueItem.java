package peldato;

/**
 * Class used for packet store in the outgoing packet queue
 */
class QueueItem
{
	private byte[] packet;
	private int next;

	/**
	 * Buffer length is fixed at creation; next starts at 2 and changes only through putNext.
	 */
	QueueItem(int length)
	{
		packet = new byte[length];
		next = 2;
	}

	int getNext()
	{
		return next;
	}
	
	void putNext(int index)
	{
		next = index;
	}
	
	byte[] getPacket()
	{
		return packet;
	}
}
