package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ApplyOptionsAction
extends AbstractAction {

  public final WebAssistantFrame owner;

  public ApplyOptionsAction(WebAssistantFrame owner) {
    this.owner = owner;
  }
 
  /**
   * Forwards to the frame's static applyOptions and keeps no state.
   */
  public final void actionPerformed(ActionEvent e) {
    WebAssistantFrame.applyOptions(owner);
  }
}
