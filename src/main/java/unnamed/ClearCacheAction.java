package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ClearCacheAction
extends AbstractAction {

  public final WebAssistantFrame owner;

  public ClearCacheAction(WebAssistantFrame owner) {
    this.owner = owner;
  }

  /**
   * Holds no state; every trigger goes straight to the owner's clearCache.
   */
  public final void actionPerformed(ActionEvent e) {
    owner.clearCache();
  }
}
