/*
 * Checks the AWT dialogs MessageBox and InfoDlg by reaching into their component trees. Both use a
 * text area as component 0.
 */
package zalrotra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;

import org.junit.jupiter.api.Test;

/** Needs an X display (xvfb-run). */
class MessageBoxTest {

  @Test
  void setShowsTheTextAndOkClosesTheBox() {
    MessageBox box = new MessageBox("Note");
    box.set("Connection lost");
    assertTrue(box.isShowing());
    // set shows the box and adds a newline after the text.
    assertEquals("Connection lost\n", ((TextArea)box.getComponent(0)).getText());
    Button ok = (Button)((Panel)box.getComponent(1)).getComponent(0);
    assertEquals("OK", ok.getLabel());
    // Firing the OK button's action hides the box and disposes it, so it is no longer displayable.
    ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK"));
    assertFalse(box.isShowing());
    assertFalse(box.isDisplayable());
  }

  @Test
  void infoDlgWithoutAlwaysToFrontOnlyStoresTheText() {
    // With false as the third argument, set and append only add lines to the text area. The dialog
    // stays hidden and has no button panel, only the single text area.
    InfoDlg dlg = new InfoDlg("Info", null, false);
    dlg.set("first");
    dlg.append("second");
    assertFalse(dlg.isShowing());
    assertEquals("first\nsecond\n", ((TextArea)dlg.getComponent(0)).getText());
    assertEquals(1, dlg.getComponentCount());
  }
}
