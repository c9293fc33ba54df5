package unnamed;

public class UpdateCheckTask 
implements Runnable {

  public final NewsPage owner;

  public UpdateCheckTask(NewsPage owner) {
    this.owner = owner;
  }
 
  public final void run() {
    // Progress is set to 6 before the update check thread starts.
    owner.progressBar.setProgress(6);
    owner.startUpdateCheckThread();
  }
}
