/*
 * Drives the surf-set editor through the main window on the Swing event thread and checks every
 * edit twice: on the First object the program uses, and in First's file as reloaded by saved().
 * loadProgram runs once. Before each test, openEditor sets the highest edition, swaps in a new
 * list holding First and Second, saves both, and opens the editor on First. closeEditor cancels a
 * still-open editor, disposes the frame, and puts back the list and current set. Pages are reached
 * by position: group(i) is a child of the dialog tree's root, and its childNodes are the pages.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.OptionsDialogTest.onEdt;

import java.awt.Window;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The surf-set editor as the main window's surf-set button opens it: one test per group of pages
 * (an edit on each page reaches the set the proxy uses and its .surfSet file after Apply or OK),
 * and rename, copy and delete. The gated pages and buttons are reached by setting the edition flags.
 */
public class SurfSetEditorTest {

    /**
     * The program's data folder, under which the .surfSet files of these tests are written.
     */
    private static File base;
    private WebAssistantFrame frame;
    private SurfSetPanel dialog;
    private SurfSettings first;
    /**
     * The list and current set in place before the test, put back by closeEditor.
     */
    private SortedComboBoxModel projects;
    private SurfSettings project;

    static class Flag implements Runnable {
        final FileWriteTableModel model;
        final File folder;

        Flag(FileWriteTableModel model, File folder) {
            this.model = model;
            this.folder = folder;
        }

        public void run() {
            // Row -1 adds a new folder row, which becomes the last one; the second call flags it,
            // and on OK the flagged folder is written first.
            model.setValueAt(new FlaggedFile(false, folder), -1, 0);
            model.setValueAt(Boolean.TRUE, model.getRowCount() - 1, 0);
        }
    }

    /** Notes the rows that a list model reports added. */
    static class Added implements ListDataListener {
        int first = -1;
        int last = -1;

        public void intervalAdded(ListDataEvent e) {
            // Only the latest insertion is kept.
            first = e.getIndex0();
            last = e.getIndex1();
        }

        public void intervalRemoved(ListDataEvent e) {
        }

        public void contentsChanged(ListDataEvent e) {
        }
    }

    /** An upstream proxy: notes the requested URL and answers with a small page. */
    static class Upstream extends MainWindowTest.Page {
        String requested;

        public void handle(HttpExchange exchange) throws java.io.IOException {
            // Noted before the page is answered, so it is set once the client has its response.
            requested = exchange.getRequestURI().toString();
            super.handle(exchange);
        }
    }

    /** Opens the editor as the main window does, then finds it among the windows. */
    static class Open implements Runnable {
        WebAssistantFrame frame;
        SurfSetPanel dialog;

        public void run() {
            // Builds a main window only when none was given; a test that reopens the editor hands
            // in its frame.
            if (frame == null) {
                MainWindowTest.Build build = new MainWindowTest.Build();
                build.run();
                frame = build.frame;
            }
            frame.surfSetButton.doClick();
            Window[] windows = Window.getWindows();
            // Scans after the click: the last showing SurfSetPanel listed wins, and dialog stays
            // null if none shows.
            for (int i = 0; i < windows.length; i++) {
                if (windows[i] instanceof SurfSetPanel && windows[i].isShowing()) {
                    dialog = (SurfSetPanel) windows[i];
                }
            }
        }
    }

    /** Fills in the option pane that a rename, copy or delete button opens, and picks an option. */
    static class Answer implements Runnable {
        final JOptionPane pane;
        final String text;
        final String option;

        Answer(JOptionPane pane, String text, String option) {
            this.pane = pane;
            this.text = text;
            this.option = option;
        }

        public void run() {
            if (text != null) {
                ((JTextComponent) OptionsDialogTest.find(pane, JTextComponent.class)).setText(text);
            }
            Object[] options = pane.getOptions();
            for (int i = 0; i < options.length; i++) {
                // Options are matched by their text, which is the string the caller looked up.
                if (option.equals(options[i])) {
                    // what a click on the option's button does
                    pane.setValue(options[i]);
                }
            }
        }
    }

    /** Presses a button whose handler opens a modal option pane, and answers that pane. */
    private static void clickAndAnswer(AbstractButton button, String text, int optionId) throws Exception {
        // Queued with invokeLater rather than run through onEdt, so this thread stays free to wait
        // for the modal pane and answer it.
        SwingUtilities.invokeLater(new MainWindowTest.Click(button));
        JOptionPane pane = (JOptionPane) OptionsDialogTest.waitFor(JOptionPane.class);
        onEdt(new Answer(pane, text, HtmlPages.getStringDefault(optionId)));
    }

    private void show(SettingsNode page) throws Exception {
        onEdt(new OptionsDialogTest.Show(dialog, page));
        // A null content panel would mean the page was never built.
        assertNotNull(page.contentPanel);
    }

    private SettingsNode group(int index) {
        // Positions used below: 0 surf mode and archive, 1 marking, 2 prefetch, 3 URL and session
        // filters, 4 HTTP, 5 HTTPS, 6 FTP.
        return ((SettingsNode) dialog.tree.getModel().getRoot()).childNodes[index];
    }

    private static SurfSettings saved(String name) {
        // A new load from the file, so checks see what was written, not the object in memory.
        return new SurfSetFile().loadSurfSet(name);
    }

    private static File file(String name) {
        return new File(new File(base, PathConstants.surfSetDir), name + ".surfSet");
    }

    @BeforeClass
    public static void loadProgram() throws Exception {
        MainWindowTest.loadProgram();
        // The data folder set by the program load, used by file().
        base = AppState.dataDir;
    }

    @Before
    public void openEditor() throws Exception {
        // the highest edition: every page and the rename, copy and delete buttons are usable
        LicenseManager.basicEdition = false;
        LicenseManager.standardEdition = false;
        LicenseManager.limitedFeatures = true;
        LicenseManager.restrictedFeatures = true;
        LicenseManager.proEdition = true;
        AppState.setLanguage(0);
        // a fresh list, so the windows of earlier tests do not follow it; kept for later tests
        projects = AppState.surfSets;
        project = AppState.currentSurfSet;
        AppState.surfSets = new SortedComboBoxModel();
        first = new SurfSettings("First");
        SurfSettings second = new SurfSettings("Second");
        // First's one folder is the row the archive test expects to find.
        first.folders = new File[] {new File(base, "cache")};
        AppState.surfSets.insertSorted(first);
        AppState.surfSets.insertSorted(second);
        AppState.surfSets.setSelectedItem(first);
        AppState.currentSurfSet = first;
        // Both files exist from the start, so rename, copy and saved() work on real files.
        new SurfSetFile().saveSurfSet(first);
        new SurfSetFile().saveSurfSet(second);
        Open open = new Open();
        onEdt(open);
        frame = open.frame;
        dialog = open.dialog;
        assertNotNull(dialog);
        assertSame(first, dialog.currentSet);
        // The surf-set button stays disabled while the editor is open; after OK it is enabled
        // again.
        assertFalse(frame.surfSetButton.isEnabled());
    }

    @After
    public void closeEditor() throws Exception {
        // A test that pressed OK has already closed the editor.
        if (dialog.isDisplayable()) {
            onEdt(new MainWindowTest.Click(dialog.cancelButton));
        }
        if (frame.trayMenu != null) {
            frame.trayMenu.removeTrayIcon();
        }
        frame.dispose();
        AppState.surfSets = projects;
        AppState.currentSurfSet = project;
    }

    @Test
    public void theStandardEditionEditsOnlyItsOneSet() throws Exception {
        // Closed, then reopened on the same frame, so the editor is built under the lowered flags.
        onEdt(new MainWindowTest.Click(dialog.cancelButton));
        LicenseManager.standardEdition = true;
        LicenseManager.restrictedFeatures = false;
        // limitedFeatures stays true from openEditor.
        LicenseManager.proEdition = false;
        Open open = new Open();
        open.frame = frame;
        onEdt(open);
        dialog = open.dialog;
        // Under the standard edition the set cannot be switched, renamed, copied or deleted.
        assertFalse(dialog.surfSetCombo.isEnabled());
        assertFalse(dialog.renameButton.isEnabled());
        assertFalse(dialog.copyButton.isEnabled());
        assertFalse(dialog.deleteButton.isEnabled());
        HttpsPanel https = (HttpsPanel) group(5).childNodes[0];
        show(https);
        // The HTTPS and zip options are locked as well.
        assertFalse(https.enabledCheck.isEnabled());
        CacheArchivePanel archive = (CacheArchivePanel) group(0).childNodes[1];
        show(archive);
        assertFalse(archive.zipCheck.isEnabled());
    }

    @Test
    public void surfModeAndCacheArchivePages() throws Exception {
        SurfModePanel mode = (SurfModePanel) group(0).childNodes[0];
        show(mode);
        // First opens in mode 1, and Apply stays off until something changes.
        assertTrue(mode.modeButtons[1].isSelected());
        assertFalse(dialog.applyButton.isEnabled());
        onEdt(new MainWindowTest.Click(mode.modeButtons[0]));
        // Entry 3 of WebAssistantFrame.refreshIntervals is stored as 300000 ms.
        onEdt(new MainWindowTest.Select(mode.htmlReloadCombo, WebAssistantFrame.refreshIntervals[3]));
        assertTrue(dialog.applyButton.isEnabled());
        onEdt(new MainWindowTest.Click(dialog.applyButton));
        // Apply turns itself off once the changes are saved.
        assertFalse(dialog.applyButton.isEnabled());
        // the set the proxy works with and its file
        assertFalse(first.online);
        assertEquals(300000L, first.htmlReloadTime);
        assertFalse(saved("First").online);
        assertEquals(300000L, saved("First").htmlReloadTime);

        CacheArchivePanel archive = (CacheArchivePanel) group(0).childNodes[1];
        show(archive);
        assertEquals(1, archive.tableModel.getRowCount());
        File extra = new File(base, "archive2");
        // Each click flips its box: store goes off and zip goes on, as the file shows.
        onEdt(new MainWindowTest.Click(archive.storeCheck));
        onEdt(new MainWindowTest.Click(archive.zipCheck));
        onEdt(new Flag(archive.tableModel, extra));
        assertTrue(dialog.applyButton.isEnabled());
        onEdt(new MainWindowTest.Click(dialog.okButton));
        assertFalse(dialog.isDisplayable());
        assertTrue(frame.surfSetButton.isEnabled());
        SurfSettings read = saved("First");
        assertFalse(read.storeEnabled);
        assertTrue(read.zipEnabled);
        // the folder flagged for writing comes first
        assertEquals(2, read.folders.length);
        // The new folder comes before the original one and becomes AppState.cacheRoot.
        assertEquals(extra, read.folders[0]);
        assertEquals(new File(base, "cache"), read.folders[1]);
        assertEquals(extra, AppState.cacheRoot);
    }

    @Test
    public void markingPages() throws Exception {
        MarkLocalLinkPanel local = (MarkLocalLinkPanel) group(1).childNodes[0];
        MarkDifferencePanel difference = (MarkDifferencePanel) group(1).childNodes[1];
        show(local);
        onEdt(new MainWindowTest.Click(local.onlineCheck));
        show(difference);
        // The second radio button enables the value field; the typed style comes back as mark 1
        // with that text, and as the span tag built from it.
        onEdt(new MainWindowTest.Click(difference.radioButtons[1]));
        assertTrue(difference.valueField.isEnabled());
        onEdt(new OptionsDialogTest.Type(difference.valueField, "color:red;"));
        onEdt(new MainWindowTest.Click(dialog.okButton));
        assertFalse(first.localLinkOnline);
        assertEquals("<span style=\"color:red;\">", first.spanOpenTag);
        SurfSettings read = saved("First");
        assertFalse(read.localLinkOnline);
        assertEquals(1, read.changeTextMark);
        assertEquals("color:red;", read.changeTextManual);
    }

    @Test
    public void prefetchAndFilterPages() throws Exception {
        FrettPanel frett = (FrettPanel) group(2).childNodes[0];
        UrlFilterPanel urls = (UrlFilterPanel) group(3).childNodes[0];
        SessionFilterPanel sessions = (SessionFilterPanel) group(3).childNodes[1];
        show(frett);
        // Item 3 of the depth list gives depth 3, and the third radio button gives follow mode 2.
        onEdt(new MainWindowTest.Select(frett.depthCombo, frett.depthCombo.getItemAt(3)));
        onEdt(new MainWindowTest.Click(frett.radioButtons[2]));
        show(urls);
        onEdt(new MainWindowTest.Click(urls.enableBox));
        // Lower-cased and split on comma and space, this gives two entries, with the repeated
        // ads.example dropped.
        onEdt(new OptionsDialogTest.Type(urls.textAreas[0], "Ads.Example, tracker.example ads.example"));
        show(sessions);
        // Only the line with two words becomes a session filter; lonely is not kept.
        onEdt(new OptionsDialogTest.Type(sessions.textArea, "sid token\nlonely"));
        onEdt(new MainWindowTest.Click(dialog.applyButton));
        assertTrue(first.filterSettings.urlFilterEnabled);
        SurfSettings read = saved("First");
        assertEquals(3, read.frettDepth);
        assertEquals(2, read.frettFollow);
        assertTrue(read.filterSettings.urlFilterEnabled);
        assertEquals(2, read.filterSettings.urlFilters[0].length);
        assertEquals("ads.example", read.filterSettings.urlFilters[0][0]);
        assertEquals("tracker.example", read.filterSettings.urlFilters[0][1]);
        assertEquals(1, read.filterSettings.sessionFilters.length);
        assertEquals("token", read.filterSettings.sessionFilters[0][1]);
        assertFalse(dialog.applyButton.isEnabled());
    }

    @Test
    public void protocolPages() throws Exception {
        HttpPanel http = (HttpPanel) group(4).childNodes[0];
        HeadersPanel options = (HeadersPanel) group(4).childNodes[1];
        HttpsPanel https = (HttpsPanel) group(5).childNodes[0];
        HttpsAdvancedPanel server = (HttpsAdvancedPanel) group(5).childNodes[1];
        FtpPanel ftp = (FtpPanel) group(6).childNodes[0];
        FtpLoginPanel password = (FtpLoginPanel) group(6).childNodes[1];
        // an upstream proxy on this machine that answers every request
        Upstream upstream = new Upstream();
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", upstream);
        web.start();
        int upstreamPort = web.getAddress().getPort();
        show(http);
        onEdt(new MainWindowTest.Click(http.enableCheck));
        onEdt(new OptionsDialogTest.Type(http.hostField, "127.0.0.1"));
        // The port field drops the x, so the saved port equals upstreamPort.
        onEdt(new OptionsDialogTest.Type(http.portField, upstreamPort + "x"));
        show(options);
        // The click turns cookieToServer off, as read back below.
        onEdt(new MainWindowTest.Click(options.cookiesToServerCheck));
        show(https);
        onEdt(new MainWindowTest.Click(https.enabledCheck));
        onEdt(new OptionsDialogTest.Type(https.hostField, "secure.local"));
        show(server);
        onEdt(new OptionsDialogTest.Type(server.portField, "9443"));
        show(ftp);
        onEdt(new MainWindowTest.Click(ftp.enableBox));
        onEdt(new OptionsDialogTest.Type(ftp.hostField, "ftpgate.local"));
        show(password);
        // The third radio button selects password mode 2, together with the typed text.
        onEdt(new MainWindowTest.Click(password.radioButtons[2]));
        onEdt(new OptionsDialogTest.Type(password.passwordField, "me@home"));
        onEdt(new MainWindowTest.Click(dialog.applyButton));

        // Apply keeps the same set object in use.
        assertSame(first, AppState.currentSurfSet);
        SurfSettings read = saved("First");
        assertTrue(read.proxyHttpEnabled);
        assertEquals("127.0.0.1", read.proxyHttpHost);
        assertEquals(upstreamPort, read.proxyHttpPort);
        assertFalse(read.cookieToServer);
        assertTrue(read.proxyHttpsEnabled);
        assertEquals("secure.local", read.proxyHttpsHost);
        assertEquals(9443, read.sslServerPort);
        assertTrue(read.proxyFtpEnabled);
        assertEquals("ftpgate.local", read.proxyFtpHost);
        assertEquals(2, read.ftpPasswordMode);
        assertEquals("me@home", read.ftpPasswordManual);

        // the proxy sends a page request for a host it cannot reach itself to that upstream proxy
        AppState.settings.showTrafficLog = true;
        AppState.settings.showStatusPanel = true;
        AppState.settings.proxyHost = "127.0.0.1";
        // A free port for the program's proxy, taken by opening and closing a socket.
        ServerSocket probe = new ServerSocket(0);
        AppState.settings.proxyPort = probe.getLocalPort();
        probe.close();
        // The program's proxy listens on the host and port just set.
        new ServerThread().start();
        try {
            // Gives the server thread time to open its port before the request.
            Thread.sleep(500);
            URL url = new URL("http://nowhere.invalid/page.html");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(
                new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", AppState.settings.proxyPort)));
            connection.setReadTimeout(10000);
            assertEquals(200, connection.getResponseCode());
            connection.getInputStream().close();
        } finally {
            // Both servers are stopped even when the request fails.
            ServerThread.closeServer();
            web.stop(0);
        }
        // The upstream received the absolute URL, as a proxy request carries it.
        assertEquals("http://nowhere.invalid/page.html", upstream.requested);
    }

    @Test
    public void renameCopyAndDeleteChangeFilesAndCombo() throws Exception {
        // The copy becomes the edited set and gets its own file, while First's file stays.
        clickAndAnswer(dialog.copyButton, "Third", 547);
        SurfSettings third = dialog.currentSet;
        assertEquals("Third", third.profileName);
        assertTrue(file("Third").isFile());
        assertTrue(file("First").isFile());
        assertEquals(3, AppState.surfSets.getSize());
        assertEquals(third, dialog.surfSetCombo.getSelectedItem());
        // the copy has its own filters
        assertNotSame(first.filterSettings, third.filterSettings);
        assertNotSame(first.filterSettings.urlFilters, third.filterSettings.urlFilters);

        // Rename moves the file and replaces the list entry, so the size stays 3.
        clickAndAnswer(dialog.renameButton, "Fourth", 551);
        assertEquals("Fourth", dialog.currentSet.profileName);
        assertFalse(file("Third").exists());
        assertTrue(file("Fourth").isFile());
        assertEquals(-1, AppState.surfSets.indexOfItem("Third"));
        assertEquals(3, AppState.surfSets.getSize());
        assertEquals("Fourth", dialog.surfSetCombo.getSelectedItem().toString());

        // There is no text to fill in for delete.
        clickAndAnswer(dialog.deleteButton, null, 543);
        assertFalse(file("Fourth").exists());
        assertEquals(-1, AppState.surfSets.indexOfItem("Fourth"));
        // Delete removes both the file and the list entry, leaving First and Second.
        assertEquals(2, AppState.surfSets.getSize());
        // the editor goes on with a set that still exists
        assertTrue(AppState.surfSets.indexOf(dialog.currentSet) >= 0);
        assertEquals(dialog.currentSet, dialog.surfSetCombo.getSelectedItem());
    }

    @Test
    public void aSortedListReportsTheOneRowItInserts() {
        // b falls between a and c, so insertUnique returns index 1 and the event reports rows 1 to
        // 1.
        SortedListModel list = new SortedListModel(new ArrayList(Arrays.asList(new String[] {"a", "c"})),
            String.CASE_INSENSITIVE_ORDER);
        Added added = new Added();
        list.addListDataListener(added);
        assertEquals(1, list.insertUnique("b"));
        assertEquals(1, added.first);
        assertEquals(1, added.last);
    }

    @Test
    public void closingTheEditorLeavesTheBarOnTheSetInUse() throws Exception {
        clickAndAnswer(dialog.copyButton, "Third", 547);
        assertEquals("Third", dialog.surfSetCombo.getSelectedItem().toString());
        // A copy made in the editor does not change the set in use.
        onEdt(new MainWindowTest.Click(dialog.okButton));
        assertSame(first, AppState.currentSurfSet);
        // the bar's combo and the tray's check mark read the shared selection
        assertSame(first, frame.surfSetCombo.getSelectedItem());
        assertSame(first, AppState.surfSets.getElementAt(AppState.surfSets.getSelectedIndex()));
        SurfSettings third = (SurfSettings) AppState.surfSets.getElementAt(AppState.surfSets.indexOfItem("Third"));
        // Choosing in the bar's combo does change the set in use, in both directions.
        onEdt(new MainWindowTest.Select(frame.surfSetCombo, third));
        assertSame(third, AppState.currentSurfSet);
        onEdt(new MainWindowTest.Select(frame.surfSetCombo, first));
        assertSame(first, AppState.currentSurfSet);
    }
}
