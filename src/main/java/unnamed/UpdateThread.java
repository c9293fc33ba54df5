/*
 * Runs one background update check once the configured interval since the last recorded check has
 * passed. It waits for the profile to be online, checks with the stored check count, refreshes the
 * options dialog's update page when it has been built, and then records the check.
 */
package unnamed;

public class UpdateThread extends Thread {

    public SurfSettings profile;

    public UpdateThread(SurfSettings surfsettings) {
        super("");
        profile = surfsettings;
    }

    public final void run() {
        UpdateInfo info = new UpdateInfo();
        info.load();
        long l = System.currentTimeMillis();
        // A stored check time in the future is reset to 0, so the interval test below lets the
        // check run.
        if(info.lastUpdate > l)
            info.lastUpdate = 0L;
        // check weekly or every 30 days
        long l1 = AppState.settings.updateInterval == 0 ? 604800000L : 2592000000L;
        if(info.lastUpdate + l1 >= l)
            return;
        UpdateChecker checker = new UpdateChecker(profile);
        do {
            try {
                // 0x1d4c0 ms is two minutes. The sleep comes before each online test, so even a
                // profile that is already online waits once.
                Thread.sleep(0x1d4c0L);
            }
            catch(Exception _ex) { }
        } while(!profile.online);
        try {
            if(checker.checkForUpdate(info.count)) {
                // The result shows on the update page only while the options dialog has built it.
                OptionsDialog dialog = AppState.mainFrame.optionsDialog;
                if(dialog != null && ((NewsPage)dialog.getPage(19)).isBuilt())
                    ((NewsPage)dialog.getPage(19)).startUpdateCheckThread();
            }
            // Count and time are saved only if checkForUpdate did not throw, so a failed check is
            // tried again on the next run.
            info.count++;
            info.lastUpdate = l;
            info.save();
        }
        catch(Exception _ex) { }
    }

    public final String toString() {
        return null;
    }
}
