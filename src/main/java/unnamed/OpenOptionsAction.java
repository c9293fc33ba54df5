package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OpenOptionsAction
extends AbstractAction {

  public final WebAssistantFrame owner;

  public OpenOptionsAction(WebAssistantFrame owner) {
    this.owner = owner;
  }

  /**
   * Holds no state; every trigger opens the owner's options dialog at its first page.
   */
  public final void actionPerformed(ActionEvent e) {
    owner.openOptions(0);
  }
}
