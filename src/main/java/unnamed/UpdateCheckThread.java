package unnamed;

import java.awt.Color;

import javax.swing.JOptionPane;

public class UpdateCheckThread 
extends Thread {

  public final NewsPage owner;

  public UpdateCheckThread(NewsPage owner, String name) {
    super(name);
    this.owner = owner;
  }

  /**
   * Checks for an update and reports the result in the status label. The download button ends up
   * enabled only when an update exists and download is false.
   */
  public final void run() {
    owner.statusLabel.setForeground(Color.black);
    owner.statusLabel.setText(HtmlPages.getStringDefault(241));
    owner.progressBar.reset();
    owner.ensureBridge();
    owner.progressBar.reset();
    boolean skip = false;
    try {
      if (owner.bridge.checkForUpdate(0L)) {
        // Stays -1 when download is true. Otherwise it becomes the length setting, with 800000 as
        // its default.
        int patchLength = -1;
        int messageForm;
        if (UpdateChecker.settings.getBoolean("download", false)) {
          messageForm = 235;
        } else {
          messageForm = 236;
          patchLength = UpdateChecker.settings.getInt("length", 800000);
          skip = true;
        }
        owner.statusLabel.setText(HtmlPages.buildUpdateInfo(messageForm, 
          UpdateChecker.settings.getString("version", ""), 
          patchLength, "2005/240"));
        // The error dialog appears only when restrictedFeatures is set and the license timestamp
        // is older than the date setting.
        if (LicenseManager.restrictedFeatures &&
          LicenseManager.licenseData.getUpdateTime() < 
          UpdateChecker.settings.getLong("date", 1118613600962L)) {
          JOptionPane.showMessageDialog(owner.owner.options, 
            HtmlPages.getStringDefault(237), 
            HtmlPages.getStringDefault(238),
            JOptionPane.ERROR_MESSAGE);
        }
      } else {
        owner.statusLabel.setText(HtmlPages.getStringDefault(240));
      }
    } catch (Exception e) {
      // Any exception leaves skip false, so the download button is disabled.
      owner.statusLabel.setText(
        owner.owner.options.wrapHtml(HtmlPages.getStringDefault(239)));
    }
    owner.downloadButton.setEnabled(skip);
    owner.progressBar.reset();
    owner.progressBar.setProgress(0);
  }
}
