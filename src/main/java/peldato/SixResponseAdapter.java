package peldato;

/**
 * Implements every SixResponseListener method as a no-op. A listener can extend this class and
 * override only the responses it handles; all other responses, including errors, are ignored.
 */
public class SixResponseAdapter implements SixResponseListener {

  public void processLoginResponse(SixLoginRes data) {
    // do nothing -- override this method to do something meaningful
  }

  public void processLogoutResponse(SixLogoutRes data) {
    // do nothing -- override this method to do something meaningful
  }

  public void processCreateResponse(SixCreateRes data) {
    // do nothing -- override this method to do something meaningful
  }

  public void processPutResponse(SixPutRes data) {
    // do nothing -- override this method to do something meaningful
  }

  public void processDeleteResponse(SixDeleteRes data) {
    // do nothing -- override this method to do something meaningful
  }

  public void processUnsubscribeResponse(SixUnsubscribeRes data) {
    // do nothing -- override this method to do something meaningful
  }

  public void processGetFieldSetResponse(SixGetFieldSetRes data) {
    // do nothing -- override this method to do something meaningful
  }

  public void processDataResponse(SixDataRes data) {
    // do nothing -- override this method to do something meaningful
  }

  public void processErrorResponse(SixException error) {
    // do nothing -- override this method to do something meaningful
  }

}
