/*
 * Receives each kind of SIX response through its own callback, and a SixException through
 * processErrorResponse; SixResponseAdapter implements every method as a no-op.
 */
package peldato;

public interface SixResponseListener {

  void processLoginResponse(SixLoginRes data);

  void processLogoutResponse(SixLogoutRes data);

  void processCreateResponse(SixCreateRes data);

  void processPutResponse(SixPutRes data);

  void processDeleteResponse(SixDeleteRes data);

  void processUnsubscribeResponse(SixUnsubscribeRes data);

  void processGetFieldSetResponse(SixGetFieldSetRes data);

  /**
   * SixResponse.create builds a SixDataRes for both SUBSCRIBE and plain GET requests, so both
   * kinds of response arrive here.
   */
  void processDataResponse(SixDataRes data);

  void processErrorResponse(SixException error);

}
