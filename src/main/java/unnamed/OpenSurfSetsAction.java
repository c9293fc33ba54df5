package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OpenSurfSetsAction
extends AbstractAction {

  public final WebAssistantFrame owner;

  public OpenSurfSetsAction(WebAssistantFrame owner) {
    this.owner = owner;
  }

  /**
   * Holds no state; every trigger opens the owner's surf-set editor.
   */
  public final void actionPerformed(ActionEvent e) {
    owner.openSurfSets();
  }
}
