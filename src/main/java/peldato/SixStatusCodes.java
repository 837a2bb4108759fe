package peldato;

/**
   * List of HTTP status codes, used to find out the status of a response.
   */
public class SixStatusCodes {

  /**
   * HTTP status code (200)
   */
  public final static char OK = 200;
  /**
   * HTTP status code (303)
   */
  public final static char REFERENCE = 303;
  /**
   * HTTP status code (400)
   */
  public final static char BAD_REQUEST = 400;

  /**
   * HTTP status code (401)
   */
  public final static char UNAUTHORIZED = 401;

  /**
   * HTTP status code (404)
   */
  public final static char NOT_FOUND = 404;
  /**
   * HTTP status code (405)
   */
  public final static char NOT_ALLOWED = 405;
  /**
   * HTTP status code (406)
   */
  public final static char NOT_ACCEPTABLE = 406;
  /**
   * HTTP status code (409)
   */
  public final static char CONFLICT = 409;
  /**
   * HTTP status code (411)
   */
  public final static char LENGTH_REQUIRED = 411;
  /**
   * HTTP status code (500)
   */
  public final static char INTERNAL_SERVER_ERROR = 500;
  /**
   * HTTP status code (501)
   */
  public final static char NOT_IMPLEMENTED = 501;
  /**
   * HTTP status code (503)
   */
  public final static char SERVICE_UNAVAILABLE = 503;
  /**
   * HTTP status code (505)
   */
  public final static char VERSION_NOT_SUPPORTED = 505;
  /**
   * Status code (600); not official,
   * indicates in a subscription a complete change
   */
  public final static char DATA_CHANGED = 600;
  /**
   * Status code (601); not official,
   * indicates in a subscription that the data is replaced
   */
  public final static char DATA_REPLACE = 601;
  /**
   * Status code (602); not official,
   * indicates updates in a subscription
   */
  public final static char DATA_UPDATE = 602;
  /**
   * Status code (605); not official,
   * indicates deletions in a table
   */
  public final static char DATA_DELETE = 605;

}
