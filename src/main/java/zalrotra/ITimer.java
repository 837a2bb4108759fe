package zalrotra;

/**
  @doc TimeTick. an Interface to identify the user in the timeTick Method
       of the Timer-class and also to perform the appropriate Actions at
       the given time frame.
*/

public interface ITimer {
  /**
    @doc timeTick. is to be called by the Client in the user-defined class
	 (to be called by the Timer object method) in the nominate individual
	 time frame of the Timer in a new seperate thread.
  */
  public void timeTick ( Timer Source );
}
