package unnamed;

import java.io.File;

/**
 * Test helper: the program's static state that the start and settings tests change, kept when
 * made and put back by restore(), so that tests run later in the same JVM see their own.
 */
class SavedState {
    final BrowserSettings settings = AppState.settings;
    final SortedComboBoxModel projects = AppState.surfSets;
    final SurfSettings current = AppState.currentSurfSet;
    final File dataDir = AppState.dataDir, defaultRoot = AppState.defaultRoot;
    final File[] allRoots = AppState.allRoots;
    final TaskQueue taskQueue = AppState.taskQueue;
    final int licenseFlags = LicenseManager.licenseFlags;
    final boolean[] edition = {LicenseManager.basicEdition, LicenseManager.standardEdition, LicenseManager.plusEdition,
        LicenseManager.limitedFeatures, LicenseManager.restrictedFeatures, LicenseManager.proEdition};

    void restore() {
        AppState.settings = settings;
        HtmlPages.language = settings;
        AppState.surfSets = projects;
        AppState.currentSurfSet = current;
        AppState.dataDir = dataDir;
        AppState.defaultRoot = defaultRoot;
        AppState.allRoots = allRoots;
        AppState.taskQueue = taskQueue;
        LicenseManager.licenseFlags = licenseFlags;
        LicenseManager.basicEdition = edition[0];
        LicenseManager.standardEdition = edition[1];
        LicenseManager.plusEdition = edition[2];
        LicenseManager.limitedFeatures = edition[3];
        LicenseManager.restrictedFeatures = edition[4];
        LicenseManager.proEdition = edition[5];
    }
}
