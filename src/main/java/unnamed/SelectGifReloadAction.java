package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SelectGifReloadAction
extends AbstractAction {

  public final WebAssistantFrame owner;

  public SelectGifReloadAction(WebAssistantFrame owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    Object item = owner.gifReloadCombo.getSelectedItem();
    // An empty selection changes nothing. Items are cast to RefreshInterval, so the combo must hold
    // only those.
    if (item != null) {
      owner.profile.gifReloadTime = ((RefreshInterval)item).getValue();
      // The minimum reload time is derived before the controls are refreshed.
      owner.profile.computeMinReloadTime();
      owner.updateControls();
    }
  }
}
