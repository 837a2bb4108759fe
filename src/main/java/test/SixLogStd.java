/*
 * Prints log records to standard output as level name, timestamp, hyphen and message;
 * processSixLog itself never filters, leaving that to getSixLogFilter and logLevel.
 */
package test;

import java.text.SimpleDateFormat;
import java.util.Date;

import peldato.SixLog;

public class SixLogStd implements SixLog
{
  private int logLevel=DEBUG;
  private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  public SixLogStd(int pLogLevel) {logLevel=pLogLevel;}

  public void processSixLog(int pLogLevel,String pMsg)
  {
    // Levels other than the four named constants print as "Unknown".
    String logString="Unknown";
    switch(pLogLevel)
    {
      case INFO: logString="INFO"; break;
      case WARNING: logString="WARNING"; break;
      case ERROR: logString="ERROR"; break;
      case DEBUG: logString="DEBUG"; break;
    }
    StringBuffer sb=new StringBuffer(logString+" ");
    // Each call formats with its own clone, so concurrent calls never share the formatter's
    // mutable state.
    sb.append(((SimpleDateFormat)sdf.clone()).format(new Date()));
    sb.append("-");
    sb.append(pMsg);
    System.out.println(sb);
  }
  /**
   * Levels at or below logLevel pass, so the default DEBUG passes all four named levels.
   */
  public boolean getSixLogFilter(int pLogLevel) {return pLogLevel<=logLevel;}

  public int getLogLevel(){return logLevel;}
  public void setLogLevel(int pLogLevel){logLevel=pLogLevel;}
}
