/*
 * Runnable that, when run, only starts the news page's download thread.
 */
package unnamed;

public class UpdateDownloadTask 
implements Runnable {

  public final NewsPage owner;

  public UpdateDownloadTask(NewsPage owner) {
    this.owner = owner;
  }
 
  public final void run() {
    owner.startDownloadThread();
  }
}
