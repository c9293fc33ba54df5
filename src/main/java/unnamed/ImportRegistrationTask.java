/*
 * Imports the registration into the licence page's install state, then refreshes its summary and
 * lays out its content again.
 */
package unnamed;

public class ImportRegistrationTask
implements Runnable {
  
  public final LicensePage owner;

  public ImportRegistrationTask(LicensePage owner) {
    this.owner = owner;
  }

  public final void run() {
    owner.installState.importRegistration(owner.owner.options);
    owner.refreshSummary();
    owner.contentPanel.invalidate();
    owner.contentPanel.validate();
  }
}
