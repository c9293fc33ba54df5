/*
 * Downloads an update on its own thread and reports through the owning NewsPage's status label and
 * progress bar. If the download fails, the label turns red with key 228. On success it shows key
 * 227, and the stored UpdateInfo gets lastUpdate set to 0. Any failure while saving that is
 * ignored.
 */
package unnamed;

import java.awt.Color;

public class DownloadThread 
extends Thread {

  public final NewsPage owner;

  public DownloadThread(NewsPage owner, String name) {
    super(name);
    this.owner = owner;
  }

  public final void run() {
    try {
      owner.statusLabel.setForeground(Color.black);
      owner.statusLabel.setText(HtmlPages.getStringDefault(229));
      owner.progressBar.setProgress(
        UpdateChecker.settings.getInt("length", 800000));
      owner.bridge.downloadUpdate();
      String text = owner.owner.options.wrapHtml(
        HtmlPages.getStringDefault(227));
      owner.statusLabel.setText(text);
      try {
        UpdateInfo info = new UpdateInfo();
        info.load();
        info.lastUpdate = 0L;
        info.save();
      } catch (Exception e2) {
      }
    } catch (Exception e) {
      owner.statusLabel.setForeground(Color.red);
      owner.statusLabel.setText(HtmlPages.getStringDefault(228));
    }
    // This runs after both success and failure, so the bar always ends at 0.
    owner.progressBar.setProgress(0);
  }
}
