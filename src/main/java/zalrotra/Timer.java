package zalrotra;

/**
An object who could tick.
*/
public final class Timer extends Thread
{
  private ITimer owner;
  private long count=0;
  private int sleepingTime;
  private volatile boolean dead=false;
  private Object userContext;

  public Timer(ITimer pOwner,int pSleepingTime,Object pUserContext)
  {
    owner=pOwner;
    sleepingTime=pSleepingTime;
    userContext=pUserContext;
    // Daemon, so a running timer never keeps the JVM alive.
    setDaemon(true);
    setName("Timer");
  }
  public void setSleepingTime(int pTime) {sleepingTime=pTime;}
  public int getSleepingTime() {return sleepingTime;}
  public long getCount() {return count;}
  public Object getUserContext() {return userContext;}
  /**
   * Interrupts only cut a sleep short. Count rises before each tick, so the first tick sees 1. No
   * tick follows a kill during the sleep.
   */
  public void run() {while(!dead){ try{sleep(sleepingTime);}catch(InterruptedException pE){} if(dead) break; ++count; owner.timeTick(this);}}
  public void kill() {dead=true;}
}
