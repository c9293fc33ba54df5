/*
 * Checks that each settings store writes a file under AppState.dataDir and reads the same values
 * back, or reads an older format and rewrites it in the current one. setUp takes a SavedState
 * before pointing dataDir at a fresh temporary folder and clearing the edition flags, and tearDown
 * restores that state, so no test sees another's files or flags. Values are checked on objects
 * loaded by new store instances. Layout is checked on the raw file text, read one byte per
 * character.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Surf-set files, the selection, the archive list, the update record and the global settings
 * file, written and read back through the program's own stores.
 */
public class SettingsFilesTest {

    private File base;
    private SavedState saved;

    @Before
    public void setUp() throws Exception {
        // Taken before dataDir changes below, so restore puts back the folder of the run, not this
        // temporary one.
        saved = new SavedState();
        base = Files.createTempDirectory("settings").toFile();
        AppState.dataDir = base;
        // Each test starts unlicensed; those that need the gated sections call setEdition(true)
        // themselves.
        setEdition(false);
    }

    @After
    public void tearDown() {
        saved.restore();
    }

    /**
     * Test code only: sets the edition flags that a verified licence would set.
     */
    private static void setEdition(boolean pro) {
        // The basic, standard and plus flags are left as they are; only these three are switched.
        LicenseManager.proEdition = pro;
        LicenseManager.restrictedFeatures = pro;
        LicenseManager.limitedFeatures = pro;
    }

    private static String read(File file) throws Exception {
        // ISO-8859-1 maps each byte to one char, so indexOf and startsWith see the bytes exactly
        // as written.
        return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
    }

    static void write(File file, String text) throws Exception {
        // Missing parent folders are created first, because the older files tested here sit in
        // subfolders that a fresh base does not have.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
    }

    private static SurfSettings sampleSet() {
        SurfSettings s = new SurfSettings("Work");
        s.online = false;
        s.htmlReloadTime = Defaults.intervalMillis[5];
        s.gifReloadTime = Defaults.intervalMillis[9];
        s.folders = new File[] {new File("/tmp/archive/")};
        s.frettDepth = 3;
        s.filterSettings.urlFilterEnabled = true;
        s.filterSettings.urlFilters[0] = new String[] {"ads.example", "track.example"};
        s.filterSettings.sessionFilters = new String[][] {{"sid", "token"}, {"jsessionid", "phpsessid"}};
        s.proxyHttpEnabled = true;
        s.proxyHttpHost = "127.0.0.1";
        s.proxyHttpPort = 3128;
        s.proxyHttpsPort = 8443;
        // The leading space is part of the value, and the round trip must keep it.
        s.userAgentManual = " Agent/2";
        return s;
    }

    @Test
    public void surfSetIsWrittenAndReadBack() {
        setEdition(true);
        new SurfSetFile().saveSurfSet(sampleSet());
        SurfSettings back = new SurfSetFile().loadSurfSet("Work");

        assertFalse(back.online);
        assertEquals(Defaults.intervalMillis[5], back.htmlReloadTime);
        assertEquals(Defaults.intervalMillis[9], back.gifReloadTime);
        // sampleSet never sets minReloadTime, yet the read-back set carries the html interval in
        // it.
        assertEquals(Defaults.intervalMillis[5], back.minReloadTime);
        assertEquals(new File("/tmp/archive/"), back.folders[0]);
        assertEquals(3, back.frettDepth);
        assertTrue(back.filterSettings.urlFilterEnabled);
        assertArrayEquals(new String[] {"ads.example", "track.example"}, back.filterSettings.urlFilters[0]);
        assertArrayEquals(new String[] {"sid", "token"}, back.filterSettings.sessionFilters[0]);
        assertArrayEquals(new String[] {"jsessionid", "phpsessid"}, back.filterSettings.sessionFilters[1]);
        assertTrue(back.proxyHttpEnabled);
        assertEquals("127.0.0.1", back.proxyHttpHost);
        assertEquals(3128, back.proxyHttpPort);
        assertEquals(8443, back.proxyHttpsPort);
        assertEquals(" Agent/2", back.userAgentManual);
    }

    @Test
    public void reloadTimeOutsideTheIntervalTableIsSavedAsTheFirstName() {
        setEdition(true);
        SurfSettings s = sampleSet();
        // Two hours, 7,200,000 ms, is no entry of Defaults.intervalMillis, so it comes back as
        // entry 0, while the gif interval, a table entry, keeps its value.
        s.htmlReloadTime = 2 * 60 * 60 * 1000L;
        new SurfSetFile().saveSurfSet(s);
        SurfSettings back = new SurfSetFile().loadSurfSet("Work");

        assertEquals(Defaults.intervalMillis[0], back.htmlReloadTime);
        assertEquals(Defaults.intervalMillis[9], back.gifReloadTime);
    }

    @Test
    public void unlicensedSurfSetKeepsOnlyTheSectionsOfItsEdition() throws Exception {
        new SurfSetFile().saveSurfSet(sampleSet());
        String text = read(new File(base, PathConstants.surfSetDir + "Work.surfSet"));
        SurfSettings back = new SurfSetFile().loadSurfSet("Work");

        assertTrue(text.startsWith("MM3-WebAssistant SurfSet 1\r\n#"));
        assertFalse(text.indexOf("htmlReloadTime") >= 0);
        assertFalse(text.indexOf("#URL filter") >= 0);
        assertFalse(text.indexOf("proxyHttpsPort") >= 0);
        // The omitted sections come back as defaults: reload time 0, depth 0, filter off and HTTPS
        // port 443.
        assertEquals(0L, back.htmlReloadTime);
        assertEquals(0, back.frettDepth);
        assertFalse(back.filterSettings.urlFilterEnabled);
        assertEquals(443, back.proxyHttpsPort);
        // the sections of every edition
        assertFalse(back.online);
        assertEquals(3128, back.proxyHttpPort);
    }

    @Test
    public void olderSurfSetFileIsReadAndRewritten() throws Exception {
        File file = new File(base, PathConstants.surfSetDir + "Old.surfSet");
        // A version 0 file. cacheActive=. stands for base/cache/. "SID, sid Token" is lower-cased
        // and split on comma and space, and the repeated sid is dropped, giving sid and token. A
        // line with one word gives no pair, and htmlReloadTime=bogus is ignored.
        write(file, "MM3-WebAssistant SurfSet 0\r\n\r\nisOnline=no\r\ncacheActive=.\r\ncacheActive=/srv/web\r\n"
            + "sessionFilter=SID, sid Token\r\nsessionFilter=single\r\nhtmlReloadTime=bogus\r\n");
        SurfSettings back = new SurfSetFile().loadSurfSet("Old");

        assertFalse(back.online);
        assertEquals(new File(base, "cache" + File.separatorChar), back.folders[0]);
        assertEquals(new File("/srv/web/"), back.folders[1]);
        assertArrayEquals(new String[] {"sid", "token"}, back.filterSettings.sessionFilters[0]);
        // The one-word line still takes a slot, left null.
        assertNull(back.filterSettings.sessionFilters[1]);
        assertEquals(0L, back.htmlReloadTime);
        // Loading rewrote the file in the version 1 layout.
        assertTrue(read(file).startsWith("MM3-WebAssistant SurfSet 1\r\n"));
    }

    @Test
    public void selectionAndArchiveListAreKept() {
        new SelectedSurfSetFile().saveSelected(new SurfSettings("Beta"));
        AppState.allRoots = new File[] {new File("/a/"), new File("/b/")};
        new CacheArchiveFile().save();
        // Cleared before load, so the roots checked below can only have come from the file.
        AppState.allRoots = null;
        new CacheArchiveFile().load();

        assertEquals("Beta", new SelectedSurfSetFile().loadSelectedName());
        assertEquals(2, AppState.allRoots.length);
        assertEquals(new File("/b/"), AppState.allRoots[1]);
    }

    @Test
    public void updateRecordMovesOutOfTheOldFolder() throws Exception {
        File old = new File(base, PathConstants.configDir + "update" + File.separatorChar + "MM3-WebAssistant.update");
        // The record is written with the day as milliseconds into the old update subfolder.
        long day = UpdateInfo.dateFormat.parse("2005.06.13").getTime();
        write(old, "MM3-WebAssistant Update 1\r\ncount=4\r\nupdate=" + day + "\r\n");
        UpdateInfo info = new UpdateInfo();
        info.load();

        assertEquals(4, info.count);
        assertEquals(day, info.lastUpdate);
        // Loading moves the record out and removes the whole old subfolder.
        assertFalse(old.getParentFile().exists());
        // A second load reads the moved record, which now stores the day as dateFormat text
        // instead of milliseconds.
        UpdateInfo again = new UpdateInfo();
        again.load();
        assertEquals(day, again.lastUpdate);
        assertTrue(read(new File(base, PathConstants.configDir + "MM3-WebAssistant.update")).indexOf("update=2005.06.13") > 0);
    }

    @Test
    public void globalSettingsAreWrittenAndReadBack() {
        BrowserSettings s = new BrowserSettings();
        s.proxyPort = 18080;
        s.languageIndex = 1;
        s.accessFrom = new int[] {192, 168, 0, 1};
        // Flipped from its default, so an equal value after reading proves the file was read.
        s.showTrayIcon = !s.showTrayIcon;
        s.homeUrl = "http://example.org/";
        s.autoUpdate = false;
        s.updateInterval = 1;
        s.highlightAttrs = "color:red;";
        new SettingsWriter().write(s);

        BrowserSettings back = new BrowserSettings();
        SettingsMigrator migrator = new SettingsMigrator();
        // A current file reads as version 5, and profile stays null because no proxy data had to
        // move.
        assertEquals(5, migrator.migrate(back));
        assertNull(migrator.profile);
        assertEquals(18080, back.proxyPort);
        assertEquals(1, back.languageIndex);
        assertArrayEquals(new int[] {192, 168, 0, 1}, back.accessFrom);
        // Never set, so it stays null after the round trip.
        assertNull(back.accessTo);
        assertEquals(s.showTrayIcon, back.showTrayIcon);
        assertEquals("http://example.org/", back.homeUrl);
        assertFalse(back.autoUpdate);
        assertEquals(1, back.updateInterval);
        assertEquals("color:red;", back.highlightAttrs);
    }

    @Test
    public void olderGlobalSettingsGiveUpTheirProxyDataAsASurfSet() throws Exception {
        File file = new File(base, PathConstants.configDir + "MM3-WebAssistant.settings");
        // A version 4 file keeps the upstream proxy keys among the global settings.
        write(file, "MM3-WebAssistant Settings 4\r\n\r\nproxyPort=9090\r\nisProxyHttp=yes\r\nproxyHttpHost=upstream.local\r\nproxyHttpPort=3128\r\n");
        BrowserSettings back = new BrowserSettings();
        SettingsMigrator migrator = new SettingsMigrator();

        // migrate returns the version it found, keeps proxyPort as a global setting and moves the
        // upstream proxy keys into migrator.profile.
        assertEquals(4, migrator.migrate(back));
        assertEquals(9090, back.proxyPort);
        assertTrue(migrator.profile.proxyHttpEnabled);
        assertEquals("upstream.local", migrator.profile.proxyHttpHost);
        assertEquals(3128, migrator.profile.proxyHttpPort);
        // The file was rewritten as version 5, which the next migrate reports.
        assertTrue(read(file).startsWith("MM3-WebAssistant Settings 5\r\n"));
        assertEquals(5, new SettingsMigrator().migrate(new BrowserSettings()));
    }

    @Test
    public void missingOrForeignFileLeavesTheDefaults() throws Exception {
        write(new File(base, PathConstants.configDir + "MM3-WebAssistant.settings"), "Something else 5\r\nproxyPort=1\r\n");
        BrowserSettings back = new BrowserSettings();

        // An unknown header gives -1 and leaves proxyPort at its default 8080, ignoring
        // proxyPort=1 in the file.
        assertEquals(-1, new SettingsMigrator().migrate(back));
        assertEquals(8080, back.proxyPort);
    }
}
