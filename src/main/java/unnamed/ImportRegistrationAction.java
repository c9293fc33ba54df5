package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The wizard's "import a registration file" choice (ID 14 of the licence choice page).
 */
public class ImportRegistrationAction
extends AbstractAction {

  public final WizardDialog owner;

  public ImportRegistrationAction(WizardDialog owner) {
    this.owner = owner;
  }

  /**
   * Lets the user pick the file. Once it is imported, the wizard goes on with the licence it now
   * holds, as for ID 13; a cancelled or failed import keeps the page.
   */
  public final void actionPerformed(ActionEvent e) {
    if (AppState.appInfo.importRegistration(owner)) {
      owner.handleAction(13);
    }
  }
}
