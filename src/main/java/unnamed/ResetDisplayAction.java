package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ResetDisplayAction
extends AbstractAction {

  public final WebAssistantFrame owner;

  public ResetDisplayAction(WebAssistantFrame owner) {
    this.owner = owner;
  }

  /**
   * Holds no state; every trigger opens the owner's options dialog at its first page.
   */
  public final void actionPerformed(ActionEvent e) {
    owner.openOptions(0);
  }
}
