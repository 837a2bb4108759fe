package peldato;

  /**
   * A Logging facility to track what is happening within the SIX API
   */
  public interface SixTLLog {

    //***********************************
    // EVENT TYPES
    //***********************************
    /**
     * Event abbreviation: information
     */
    int INFORMATION = 0;
    /**
     * Event abbreviation: warning
     */
    int WARNING = 1;
    /**
     * Event abbreviation: error
     */
    int ERROR = 2;
    /**
     * Event abbreviation: debug
     */
    int DEBUG = 3;

    //***********************************
    // LAYER IDs
    //***********************************
    /**
     * Layer: six transport layer
     */
    int TRANSPORT = 10;

    /**
     * Layer: six network layer
     */
    int NETWORK = 11;

    /**
     * Called from within the SIX API to track events.
     * @param type the event type
     * @param layer the layer the event comes from
     * @param event the event text
     */
    void process(int type, int layer, String event);

	  /**
	   * Get the layers the assigned LogComponent wants to track.
	   * @param layer layer name
	   * @return true, if layer is known and route should be called.
	   */
    boolean getLayer(int layer);

    /**
     * Get the event types the assigned LogComponent wants to track.
     * @param type event type
     * @return true, if events of this type should be tracked.
     */
    boolean getFilter(int type);
  }
