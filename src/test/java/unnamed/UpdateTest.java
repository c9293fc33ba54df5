/*
 * Tests the options dialog's update page against a local UpdateServer that serves an update list
 * and a random archive from a temporary folder. setUp builds a fresh data folder, loads the string
 * table and clears the restricted-feature flag. It also points the surf set's HTTP proxy at the
 * server's port. The tests then either click the page's buttons on the event thread and join the
 * update threads those clicks start, or run UpdateThread directly and read back the saved
 * UpdateInfo. Much of this state lives in static AppState and LicenseManager fields, so each test
 * sets what it needs, and tearDown stops the server, closes the dialog and restores the flag.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import updateserver.UpdateServer;

/**
 * The update page of the options dialog against the update server stand-in, reached through the
 * surf set's upstream HTTP proxy setting: the check, the download, and the automatic check.
 */
public class UpdateTest {

    /**
     * base is this test's temporary data folder; served is the folder below the server's root that
     * holds the update list and the archive.
     */
    private File base, served;
    private UpdateServer server;
    private SurfSettings set;
    private OptionsDialog dialog;
    private NewsPage page;
    /**
     * Random bytes served as the update archive: the download test expects them back byte for
     * byte, and the expected status texts use their length.
     */
    private byte[] zip;
    /**
     * Value of the static restricted-features flag before setUp changed it, put back in tearDown.
     */
    private boolean restricted;

    /**
     * Creates and shows the dialog on the event thread; the test thread reads dialog only after
     * invokeAndWait has returned, so run has finished by then.
     */
    static class Build implements Runnable {
        OptionsDialog dialog;

        public void run() {
            dialog = new OptionsDialog(new JFrame());
            dialog.showAt(19);
        }
    }

    @Before
    public void setUp() throws Exception {
        // A new temporary folder for each test becomes the data folder, so files one test writes
        // below it are not seen by the next.
        base = Files.createTempDirectory("update").toFile();
        new File(base, PathConstants.configDir).mkdirs();
        new File(base, "lib").mkdirs();
        AppState.dataDir = base;
        HtmlPages.strings = HtmlPages.readStringTable(UpdateTest.class.getResourceAsStream("/text.dat"), "MM3-WebAssistant Text 5");
        HtmlPages.language = AppState.settings;
        AppState.setLanguage(0);
        // test code only: the unlicensed edition flags, under which the update page works
        restricted = LicenseManager.restrictedFeatures;
        LicenseManager.restrictedFeatures = false;
        LicenseManager.edition = 0;

        // The server's root is base/server, so the list and the archive are served from
        // WebAssistant, the edition key and update below that root, with the archive in the en
        // subfolder.
        served = new File(base, "server/WebAssistant/" + LicenseManager.editionKey + "/update");
        new File(served, "en").mkdirs();
        // The fixed seed gives the same 70000 bytes on every run.
        zip = new byte[70000];
        new Random(7).nextBytes(zip);
        write(new File(served, "en/MM3-WebAssistantUpdate.zip"), zip);
        serveList("2030.01.15", "version=2030/21\n");
        // Port 0 lets the server take a free port, which getPort reports for the proxy setting
        // below.
        server = new UpdateServer(0, new File(base, "server"));

        set = new SurfSettings("Update");
        set.folders = new File[] {new File(base, "cache")};
        // The set is online and its HTTP proxy is the loopback address at the server's port, so
        // the page's requests go to the server.
        set.online = true;
        set.proxyHttpEnabled = true;
        set.proxyHttpHost = "127.0.0.1";
        set.proxyHttpPort = server.getPort();
        AppState.currentSurfSet = set;
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // dialog stays null in tests that never open the options dialog; when it is set, it is
        // closed on the event thread.
        if (dialog != null) {
            SwingUtilities.invokeAndWait(new OptionsDialogTest.Close(dialog));
        }
        // LicenseManager.restrictedFeatures is static, so its old value is restored for later
        // tests.
        LicenseManager.restrictedFeatures = restricted;
    }

    private void serveList(String date, String more) throws Exception {
        // Rewrites update2.txt with a header line, a comment line, the date line and then more as
        // given; an empty more leaves the list without a version line.
        write(new File(served, "update2.txt"), ("MM3-WebAssistant Update 1\n# served by the test\ndate=" + date + "\n" + more).getBytes("ISO-8859-1"));
    }

    private static void write(File file, byte[] data) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }

    private void openPage() throws Exception {
        Build build = new Build();
        SwingUtilities.invokeAndWait(build);
        dialog = build.dialog;
        page = (NewsPage) dialog.getPage(19);
        assertTrue(page.isBuilt());
    }

    /** clicks the button (if any), waits for the thread it starts and checks the status label's text */
    private void clickAndWait(javax.swing.JButton button, String text) throws Exception {
        // A null button only waits; this is used when the check was started by UpdateThread rather
        // than by a click.
        if (button != null) {
            SwingUtilities.invokeAndWait(new MainWindowTest.Click(button));
        }
        // the task that the click posts starts the thread
        SwingUtilities.invokeAndWait(new MainWindowTest.Marker());
        // Ten spare slots, since Thread.enumerate silently drops threads beyond the array's
        // length; each update check or download thread found is joined for at most 20 seconds
        // before the label is read.
        Thread[] threads = new Thread[Thread.activeCount() + 10];
        int count = Thread.enumerate(threads);
        for (int i = 0; i < count; i++) {
            if (threads[i] instanceof UpdateCheckThread || threads[i] instanceof DownloadThread) {
                threads[i].join(20000);
            }
        }
        assertEquals(text, page.statusLabel.getText());
    }

    @Test
    public void checkShowsNewerVersionWithSizeOrNoneOrError() throws Exception {
        openPage();
        // Before any check the download button is off; a check that finds a newer version turns it
        // on.
        assertFalse(page.downloadButton.isEnabled());
        // The expected text is built with the same helper from the served version and the
        // archive's size, so a wrong size or version shows up as a text difference.
        clickAndWait(page.checkButton, HtmlPages.buildUpdateInfo(236, "2030/21", zip.length, "2005/240"));
        assertTrue(page.statusLabel.getText().indexOf("2030/21") >= 0);
        assertTrue(page.downloadButton.isEnabled());

        // a list whose date is not newer than this build offers nothing
        serveList("2005.06.01", "version=2005/230\n");
        clickAndWait(page.checkButton, HtmlPages.getStringDefault(240));
        assertFalse(page.downloadButton.isEnabled());

        // no version line: it is made from the date, year/(ISO week * 10 + weekday from Monday = 0)
        serveList("2030.01.17", "");
        clickAndWait(page.checkButton, HtmlPages.buildUpdateInfo(236, "2030/33", zip.length, "2005/240"));
        // the last Tuesday of 2030 lies in the first week of 2031
        serveList("2030.12.31", "");
        clickAndWait(page.checkButton, HtmlPages.buildUpdateInfo(236, "2031/11", zip.length, "2005/240"));

        // With the server stopped nothing answers at the proxy port, so the check ends with the
        // wrapped error string and leaves download off.
        server.stop();
        clickAndWait(page.checkButton, dialog.wrapHtml(HtmlPages.getStringDefault(239)));
        assertFalse(page.downloadButton.isEnabled());
    }

    @Test
    public void downloadSavesServedFileAsUpdateJar() throws Exception {
        // A saved count of 2 and a lastUpdate of now must come through the download with only
        // lastUpdate changed, to 0.
        UpdateInfo info = new UpdateInfo();
        info.count = 2;
        info.lastUpdate = System.currentTimeMillis();
        info.save();
        openPage();
        clickAndWait(page.checkButton, HtmlPages.buildUpdateInfo(236, "2030/21", zip.length, "2005/240"));
        clickAndWait(page.downloadButton, dialog.wrapHtml(HtmlPages.getStringDefault(227)));
        // The archive is saved under lib, which setUp created, with a .jar ending instead of the
        // served name.
        File jar = new File(base, "lib/MM3-WebAssistantUpdate.jar");
        assertArrayEquals(zip, Files.readAllBytes(jar.toPath()));
        // the next start checks again
        info = new UpdateInfo();
        info.load();
        assertEquals(0L, info.lastUpdate);
        assertEquals(2, info.count);
    }

    @Test
    public void automaticCheckRunsOnceItsIntervalHasPassed() throws Exception {
        // An old list date, so the automatic runs find no newer version; only the saved count and
        // date are checked.
        serveList("2005.06.01", "");
        // Interval 0 takes a week: a last check one day ago leaves the count at 3, while eight
        // days ago raises it to 4 and sets lastUpdate to today.
        AppState.settings.updateInterval = 0;
        UpdateInfo info = new UpdateInfo();
        info.count = 3;
        // 86400000 ms is one day.
        info.lastUpdate = System.currentTimeMillis() - 86400000L;
        info.save();
        runUpdateThread();
        info.load();
        assertEquals("a week has not passed", 3, info.count);

        info.lastUpdate = System.currentTimeMillis() - 8 * 86400000L;
        info.save();
        runUpdateThread();
        info = new UpdateInfo();
        info.load();
        assertEquals(4, info.count);
        // Comparing formatted dates keeps the check independent of the exact milliseconds of the
        // run.
        assertEquals(UpdateInfo.dateFormat.format(new java.util.Date()), UpdateInfo.dateFormat.format(new java.util.Date(info.lastUpdate)));

        // monthly: eight days are not enough
        AppState.settings.updateInterval = 1;
        info.lastUpdate = System.currentTimeMillis() - 8 * 86400000L;
        info.save();
        runUpdateThread();
        info.load();
        assertEquals(4, info.count);
        // AppState.settings is shared, so the interval is set back for the other tests.
        AppState.settings.updateInterval = 0;
    }

    @Test
    public void automaticCheckShowsANewerVersionOnTheUpdatePageOnlyWhileItIsOpen() throws Exception {
        // The previous surf set list is kept and restored in finally; the main window is built
        // with a list that holds only this set, selected, and with a new task queue.
        SortedComboBoxModel projects = AppState.surfSets;
        AppState.surfSets = new SortedComboBoxModel();
        AppState.surfSets.insertSorted(set);
        AppState.surfSets.setSelectedItem(set);
        AppState.taskQueue = new TaskQueue();
        new ImageResources();
        MainWindowTest.Build build = new MainWindowTest.Build();
        SwingUtilities.invokeAndWait(build);
        WebAssistantFrame frame = build.frame;
        try {
            UpdateInfo info = new UpdateInfo();
            info.count = 1;
            info.lastUpdate = System.currentTimeMillis() - 8 * 86400000L;
            info.save();
            // the options dialog was never opened: the check is still counted
            runUpdateThread();
            // The count rises from 1 to 2 even with no dialog to show the result in.
            info.load();
            assertEquals(2, info.count);

            // Opens the options dialog on page 19 through the frame, so the later automatic check
            // has an open update page to report to.
            SwingUtilities.invokeAndWait(new OptionsDialogTest.Open(frame, 19));
            dialog = frame.optionsDialog;
            page = (NewsPage) dialog.getPage(19);
            info.lastUpdate = System.currentTimeMillis() - 8 * 86400000L;
            info.save();
            runUpdateThread();
            // No click here: it waits for the event queue and any check thread, then expects the
            // newer version's text on the open page.
            clickAndWait(null, HtmlPages.buildUpdateInfo(236, "2030/21", zip.length, "2005/240"));
            info.load();
            // Both automatic runs are counted.
            assertEquals(3, info.count);
        } finally {
            // Runs the Close task for the frame on the event thread, clears the static main frame
            // and restores the surf set list whatever the outcome.
            SwingUtilities.invokeAndWait(new OptionsDialogTest.Close(frame));
            AppState.mainFrame = null;
            AppState.surfSets = projects;
        }
    }

    private void runUpdateThread() throws Exception {
        // Runs the automatic check for this surf set on its own thread.
        UpdateThread thread = new UpdateThread(set);
        thread.start();
        // cuts the two minutes' wait before the check short
        thread.interrupt();
        // At most 20 seconds; a thread still alive fails the test instead of leaving it hanging.
        thread.join(20000);
        assertFalse(thread.isAlive());
    }
}
