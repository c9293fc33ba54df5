package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SelectPrimaryProxyAction
extends AbstractAction {

  public final WebAssistantFrame owner;

  public SelectPrimaryProxyAction(WebAssistantFrame owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    Object item = owner.setCombo.getSelectedItem();
    // An empty selection changes nothing. Items are cast to RefreshInterval, so the combo must hold
    // only those.
    if (item != null) {
      owner.browserSettings.primaryProxy = ((RefreshInterval)item).getValue();
      // The proxy is applied before the proxy panel is refreshed.
      owner.browserSettings.applyProxy();
      WebAssistantFrame.refreshProxyPanel(owner);
    }
  }
}
