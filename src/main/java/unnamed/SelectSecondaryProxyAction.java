package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SelectSecondaryProxyAction
extends AbstractAction {

  public final WebAssistantFrame owner;

  public SelectSecondaryProxyAction(WebAssistantFrame owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    Object item = owner.modeCombo.getSelectedItem();
    // An empty selection changes nothing. Items are cast to RefreshInterval, so the combo must hold
    // only those.
    if (item != null) {
      owner.browserSettings.secondaryProxy = ((RefreshInterval)item).getValue();
      // The proxy is applied before the proxy panel is refreshed.
      owner.browserSettings.applyProxy();
      WebAssistantFrame.refreshProxyPanel(owner);
    }
  }
}
