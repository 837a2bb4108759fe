package peldato;

/**
 * This class is a interface implemented to support logging what goes on during
 * an active SIX connection.<br>
 * The outside world can provide such an implementation in order to enable logging debugging of
 * incomming and outgoing packets, as well as errorlogging.
 *
 * A simple implementation could do something like this.
 * <code><pre>
 *
 *  	public void processSixLog(int level, String messageText)
 *  	{
 *  		System.out.println("Level "+level+": "+messageText);
 *  	}
 *
 *
 *
 *    	public boolean getSixLogFilter(int level)
 *		{
 *     		return level != SixLog.DEBUG;
 *    	}
 *   	</pre></code>
 *
 */
public interface SixLog
{
	/**
	 * Used to tag a log events  with a static information event.<br>
	 * This is typically used to indicate that a sequence of protocol events have
	 * passed without incident. <br>
	 * <b>Information events should be used with great discretion!</b>
	 *
	 */
	int INFO = 0;

	/**
	 * Used to tag a log events as warnings.<br>
	 * This could indicate a protocol event or other anonmality that has not
	 * yet reached an undefined state.<br>
	 * A warning message could be used to say that we have trouble connecting
	 * a socket.<br>
	 * A average connectivity loss is not a warning\event.
	 */
	int WARNING = 1;

	/**
	 * Used to tag a log events as errors.<br>
	 * This typically indicates an undifined connection state.<br>
	 * An example of this is a lost connection
	 */
	int ERROR = 2;

	/**
	 * Used to identify log events as debug messages.<br>
	 * A debug message can say much or little depending on how you filter them.
	 *
	 */
	int DEBUG = 3;

	/**
	 * Log the event given by the parameters.<br>
	 * The method is called with a loglevel such as INFO WARNING or ERROR and a tag message.
	 * The tag message could be anything definied by the employed API.<br>
	 * <b>The API should not log maller than seen fit</b>
	 */
	void processSixLog(int level, String logMessage);

	/**
	 * Dectermine if a LogEvent generally as implemented in processSixLog should
	 * be processed.<br>
	  */
	boolean getSixLogFilter(int level);
}
