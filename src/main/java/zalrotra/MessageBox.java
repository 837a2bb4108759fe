package zalrotra;

/**
  @doc MessageBox. an class to be used inside dialogs to present informational
       messages to the user and to act on them.
*/

public class MessageBox extends InfoDlg {

  public MessageBox ( String title ) {
    // An OK button with alwaysToFront, so every update shows the box.
    super ( title, "OK", true );
  }

  /**
   * OK closes and releases the box.
   */
  protected void buttonPressed () // overridden
  { setVisible ( false ); dispose (); }
}
