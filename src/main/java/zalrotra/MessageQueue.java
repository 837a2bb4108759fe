/*
 * Hands objects between threads: write appends and wakes one waiting reader, while read blocks
 * until an object arrives or kill is called, then returns null.
 */
package zalrotra;

public class MessageQueue
{
  private volatile boolean dead=false;
  LinkedList queue=new LinkedList();

  public synchronized void write(Object pObject)
  {
    queue.append(pObject);
    notify();
  }
  public synchronized Object read()
  {
    while(!dead && queue.size()==0) {try{wait(1000);}catch(InterruptedException pE){}}
    if (dead) return null;
    queue.reset();
    return queue.remove();
  }

  public void kill() {dead=true;}
}
