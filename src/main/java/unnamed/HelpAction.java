package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class HelpAction
extends AbstractAction {

  public final WebAssistantFrame owner;

  public HelpAction(WebAssistantFrame owner) {
    this.owner = owner;
  }
 
  /**
   * Opens the main window's help page (F1); keeps no state.
   */
  public final void actionPerformed(ActionEvent e) {
    owner.scheduleMenuHelp();
  }
}
