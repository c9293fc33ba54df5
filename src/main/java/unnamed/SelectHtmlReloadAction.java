package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SelectHtmlReloadAction
extends AbstractAction {

  public final WebAssistantFrame owner;

  public SelectHtmlReloadAction(WebAssistantFrame owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    Object item = owner.htmlReloadCombo.getSelectedItem();
    // An empty selection changes nothing. Items are cast to RefreshInterval, so the combo must hold
    // only those.
    if (item != null) {
      owner.profile.htmlReloadTime = ((RefreshInterval)item).getValue();
      // The minimum reload time is derived before the controls are refreshed.
      owner.profile.computeMinReloadTime();
      owner.updateControls();
    }
  }
}
