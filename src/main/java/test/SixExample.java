/*
 * Runs one session against a SIX server from the command line: it logs in, creates a two-record
 * table, reads it back and prints each record, then deletes it and logs out. The class is both the
 * driver and the response listener registered with SixEventHandler, so replies reach it through
 * the process callbacks, which write them into one shared queue. call sends a request and takes
 * the next object from that queue. Requests therefore go out strictly one after another, and each
 * reply is matched to the request just sent. An error reply is rethrown, and the handler is
 * disposed in all cases.
 */
package test;

import java.util.Enumeration;

import peldato.SixCreateReq;
import peldato.SixCreateRes;
import peldato.SixDataRes;
import peldato.SixDeleteReq;
import peldato.SixDeleteRes;
import peldato.SixEventHandler;
import peldato.SixException;
import peldato.SixField;
import peldato.SixFilter;
import peldato.SixGetReq;
import peldato.SixId;
import peldato.SixLog;
import peldato.SixLoginReq;
import peldato.SixLoginRes;
import peldato.SixLogoutReq;
import peldato.SixLogoutRes;
import peldato.SixRecord;
import peldato.SixRequest;
import peldato.SixResponseAdapter;
import peldato.SixTableData;
import zalrotra.MessageQueue;

/**
 * Logs in to a SIX server, creates a small table, gets it back and prints its records, deletes it
 * and logs out, printing each response's status.
 * Usage: SixExample HOST PORT USER PASSWORD
 */
public class SixExample extends SixResponseAdapter
{
  /**
   * Shared between the listener callbacks, which write to it, and call, which reads from it; only
   * the six response kinds this class overrides are put on it.
   */
  private MessageQueue responses=new MessageQueue();

  public static void main(String[] args) throws Exception
  {
    // With fewer than four arguments the program exits with status 2 before any connection is
    // made.
    if (args.length<4)
    {
      System.err.println("Usage: SixExample HOST PORT USER PASSWORD");
      System.exit(2);
    }
    SixExample example=new SixExample();
    // A port that is not a number makes parseInt throw here, before the handler exists.
    SixEventHandler handler=new SixEventHandler(args[0],Integer.parseInt(args[1]),new SixLogStd(SixLog.WARNING));
    handler.addSixResponseListener(example);
    // The listener is added before start, so no reply can be dispatched before the queue is being
    // fed.
    handler.start();
    // The same id, with no filter, is used for the create, the get and the delete, so all three
    // act on one object.
    SixId id=new SixId("stock","example",(SixFilter)null);
    // Two full records that use field ids 1 to 3 for name, price and volume; SixExampleTest
    // expects them printed as "record 1: 1=ACME 2=12.5 3=1000" and "record 2: 1=INITECH 2=3.75
    // 3=250".
    SixTableData table=new SixTableData(new SixRecord[] {
      new SixRecord(1,SixRecord.REC_FULL,new SixField[] {new SixField(1,SixField.FT_STRING,"ACME"),
        new SixField(2,SixField.FT_FLOAT,new Double(12.5)),new SixField(3,SixField.FT_DWORD,new Long(1000))}),
      new SixRecord(2,SixRecord.REC_FULL,new SixField[] {new SixField(1,SixField.FT_STRING,"INITECH"),
        new SixField(2,SixField.FT_FLOAT,new Double(3.75)),new SixField(3,SixField.FT_DWORD,new Long(250))})});
    try
    {
      // A refused login comes back as an error response, which call rethrows, so the later steps
      // never run.
      example.call(handler,new SixLoginReq(args[2],args[3],"localhost"));
      example.call(handler,new SixCreateReq(id,table));
      Object got=example.call(handler,new SixGetReq(id));
      // Only a data response is turned into a table; any other reply leaves rows null and skips
      // the printing.
      SixTableData rows=got instanceof SixDataRes ? ((SixDataRes)got).create() : null;
      if (rows!=null)
      {
        for (Enumeration e=rows.elements();e.hasMoreElements();)
        {
          SixRecord record=(SixRecord)e.nextElement();
          // Each record prints on one line: two spaces, the record id, then " id=value" for each
          // field in enumeration order.
          StringBuffer sb=new StringBuffer("  record "+record.getId()+":");
          for (Enumeration f=record.elements();f.hasMoreElements();)
          {
            SixField field=(SixField)f.nextElement();
            sb.append(" "+field.getId()+"="+field.getData());
          }
          System.out.println(sb);
        }
      }
      example.call(handler,new SixDeleteReq(id));
      example.call(handler,new SixLogoutReq());
    }
    finally
    {
      // Runs even when call throws, so the connection is released after a failed step.
      handler.dispose();
    }
  }

  /** Sends a request, waits for its response and prints it; an error ends the example. */
  private Object call(SixEventHandler handler,SixRequest request) throws SixException
  {
    // Sending before reading keeps each reply paired with its own request, because nothing else is
    // in flight.
    handler.send(request);
    Object response=responses.read();
    // Error replies are queued as SixException objects and thrown here, which aborts main and
    // leads to the finally block.
    if (response instanceof SixException) throw (SixException)response;
    // Each response's own text, such as "LOGIN: 200", is printed before it is returned.
    System.out.println(response);
    return response;
  }

  public void processLoginResponse(SixLoginRes data) {responses.write(data);}
  public void processLogoutResponse(SixLogoutRes data) {responses.write(data);}
  public void processCreateResponse(SixCreateRes data) {responses.write(data);}
  public void processDeleteResponse(SixDeleteRes data) {responses.write(data);}
  public void processDataResponse(SixDataRes data) {responses.write(data);}
  public void processErrorResponse(SixException error) {responses.write(error);}
}
