package peldato;

/**
 * Exception carrying a SIX status code and a message.
 */
public class SixException extends Exception
{
  private char code;
  private String msg;

  public SixException(char code, String msg)
  {
    super();
    this.code = code;
    this.msg = msg;
  }

  /**
   * Get the status code.
   */
  public char getStatusCode()
  {
    return code;
  }

  /**
   * Get the message.
   */
  public String getMessage()
  {
    // Returns the stored message, since the superclass is constructed without one.
    return msg;
  }

  /**
   * Get a string representation of the exception, consisting of
   * the numeric status code and the message.
   */
  public String toString()
  {
    // The cast prints the status code as a number rather than as a character.
    return (int) code + ": " + msg;
  }
}
