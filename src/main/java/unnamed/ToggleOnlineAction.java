/*
 * Flips the frame profile's online flag, recomputes local-link marking for the new mode, then
 * refreshes the frame's controls.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ToggleOnlineAction
extends AbstractAction {

  public final WebAssistantFrame owner;

  public ToggleOnlineAction(WebAssistantFrame owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    owner.profile.online = !owner.profile.online;
    owner.profile.computeMarkLocalLinks();
    owner.updateControls();
  }
}
