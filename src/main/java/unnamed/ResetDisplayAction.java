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
   * Holds no state; every trigger calls setMode(0) on the owner.
   */
  public final void actionPerformed(ActionEvent e) {
    owner.setMode(0);
  }
}
