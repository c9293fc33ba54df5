package unnamed;

/**
 * Shows a page of the setup wizard on the event thread, for a caller on another thread.
 */
public class ShowPageTask implements Runnable {

  public final WizardBase owner;
  public final int index;

  public ShowPageTask(WizardBase owner, int index) {
    this.owner = owner;
    this.index = index;
  }

  public final void run() {
    owner.showPage(index);
  }
}
