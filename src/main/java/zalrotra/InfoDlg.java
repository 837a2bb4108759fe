package zalrotra;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
  @doc InfoDlg. an class to be used inside dialogs to present informational
       messages to the user and - by nominating of an special String as a
       Button Label - to act on the button pressed. For an
       standardized Okay-Button you can use the MessageBox-class.
*/

public class InfoDlg extends Frame
                    implements ActionListener {

  private TextArea text;
  private Button button = null;
  private boolean alwaysToFront;

  /**
    @doc InfoDlg. the base constructor, generating a Frame-based Dialog with a
         TextArea in the default font.
    @type public
    @param title: the Dialogwindow-title.
    @param buttonLabel: the label of the Button for the Dialog to act on; if
	   this parameter is set to null then no button is created.
    @param alwaysToFront: flag indicating that the Frame window is to be
	   brought to front on every GUI update.
    @return: a constructed object.
  */
  public InfoDlg ( final String title,
                   final String buttonLabel,
                   final boolean alwaysToFront ) {
    this ( title, buttonLabel, alwaysToFront, new Font("Courier", Font.PLAIN, 12) );
  }

  /**
    @doc InfoDlg. in general another constructor, generating a Frame-based
         Dialog with a text area and an optional button.
    @type public
    @param title: the Dialogwindow-title.
    @param buttonLabel: the label of the button for the Dialog to act upon if
	   pressed; performed through the buttonPressed() method.
    @param alwaysToFront: flag indicating that the Frame window is to be
	   brought to front on every GUI update.
    @param fnt: Font to be used.
    @return: a constructed object.
  */
  public InfoDlg ( final String title,
                   final String buttonLabel,
                   final boolean alwaysToFront,
                   final Font fnt ) {

    super ( title );

    text = new TextArea ();
    text.setEditable ( false );
    text.setFont ( fnt );

    setLayout ( new BorderLayout () );
    add ( "Center", text );

    // A button exists only for a non-null label, so buttonPressed() can fire only then.
    if ( buttonLabel != null ) {  // Events registrieren
      button = new Button ( buttonLabel );
      Panel p = new Panel ();
      p.setLayout ( new FlowLayout () );
      p.add ( button );
      add ( "South", p );
      // The dialog itself listens, and actionPerformed() accepts only events coming from this
      // button.
      button.addActionListener ( this );
      button.requestFocus ();
    }

    // This flag decides whether the update methods raise or show the window.
    this.alwaysToFront = alwaysToFront;
    // Closing from the title bar hides and disposes the frame without calling buttonPressed().
    addWindowListener ( new WinAdapt () );
  }

  /**
    @doc set. clear the TextArea and set the text area to the given argument
         message.
    @type public
    @param message: the given string message.
    @return: void.
  */
  public void set ( String message )   {
	 // Every message gets its own trailing newline. A visible window is repainted, and raised if
	 // flagged. A hidden window is packed and shown only when alwaysToFront is set; otherwise the
	 // text is just stored.
	 text.setText ( message + "\n" );
   if ( isShowing() ) {
      if ( alwaysToFront ) toFront();
      repaint ();
   } else if ( alwaysToFront ) {
      pack (); setVisible ( true );
   }
}

  /**
    @doc append. add the string argument to the text area of the dialog.
    @type public
    @param message: the given string message.
    @return: void.
  */
  public void append ( String message ) {
    text.append ( message + "\n" );
    if ( isShowing() ) {
      if ( alwaysToFront ) toFront();
      repaint ();
    } else if ( alwaysToFront ) {
       pack (); show ();
    }
  }

  /**
    @doc insert. insert a string at the beginning of the textarea.
    @type public
    @param message: the given string message.
    @return: void.
  */
  public void insert ( String message ) {
    // Inserting at position 0 puts the newest message on top.
    text.insert ( message + "\n", 0 );
    if ( isShowing() ) {
       if ( alwaysToFront ) toFront();
       repaint ();
    } else if ( alwaysToFront ) {
       pack (); setVisible ( true );
    }
  }

  /**
    @doc clear. clears the info dialog text area.
    @type public
    @return: void.
  */
  public void clear () {
    // With alwaysToFront set, clearing a hidden dialog also shows it, empty.
    text.setText ("");
    if ( isShowing() ) {
      if ( alwaysToFront ) toFront();
      repaint ();
    } else if ( alwaysToFront ) {
      pack (); setVisible ( true );
    }
  }

  /**
   * Closing hides and releases the window only; nothing else is stopped.
   */
  private class WinAdapt extends WindowAdapter {
    public void windowClosing ( final WindowEvent e ) {
      setVisible ( false ); dispose ();
    }
  }

  /**
    @doc actionPerformed. calls buttonPressed() when the dialog's button
         fired the event.
    @param e: the actionEvent fired by a button press.
    @return: void.
  */
  public void actionPerformed ( final ActionEvent e )  {
    if ( (button != null) && (e.getSource() == button) )
      buttonPressed ();
  }

  /**
   * Does nothing here; subclasses override it to react to the button.
   */
  protected void buttonPressed ()  {
  }

}
