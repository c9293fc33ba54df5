/*
 * Drives the options dialog through the real main window. Each test opens it with the options
 * button, selects pages in its tree with `Show`, edits fields or clicks controls on the Swing
 * event thread through `onEdt`, and applies each edit. It then closes the dialog with OK and reads
 * the written settings back through `readBack`. Static `AppState` and `HtmlPages` values are saved
 * once per class and restored afterwards. `openOptions` gives every test fresh settings, a single
 * surf set and a shell script that stands in for the browser, so help and text links can be
 * checked through the file the script writes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The options dialog as the main window's options button opens it: each group of pages is shown,
 * edited, applied and written to the global settings file, which is then read as at the next start.
 */
public class OptionsDialogTest {

    /**
     * The data directory that `MainWindowTest.loadProgram` leaves in `AppState.dataDir`; the
     * settings file, the browser script, its output and the licence files all live under it.
     */
    private static File base;
    private WebAssistantFrame frame;
    /**
     * The dialog currently open; the licence test replaces it after OK has closed the first one.
     */
    private OptionsDialog dialog;
    /**
     * Written by the browser script with the last URL it was handed; empty or absent until then.
     */
    private File opened;

    /**
     * Replaces a text field's whole content, as typing would; `editAndApply` expects that change
     * to enable Apply.
     */
    static class Type implements Runnable {
        final JTextComponent field;
        final String text;

        Type(JTextComponent field, String text) {
            this.field = field;
            this.text = text;
        }

        public void run() {
            field.setText(text);
        }
    }

    /** Selects a node in the tree as a click on it does. */
    static class Show implements Runnable {
        final Options dialog;
        final SettingsNode node;

        Show(Options dialog, SettingsNode node) {
            this.dialog = dialog;
            this.node = node;
        }

        /**
         * Only rows that are currently visible are searched, so a page under a collapsed group is
         * not found, nothing gets selected and the assertion in `show` then fails.
         */
        public void run() {
            for (int row = 0; row < dialog.tree.getRowCount(); row++) {
                TreePath path = dialog.tree.getPathForRow(row);
                if (path.getLastPathComponent() == node) {
                    dialog.tree.setSelectionPath(path);
                }
            }
        }
    }

    /**
     * Opens the options dialog through the frame with a page type number, as a menu item would.
     */
    static class Open implements Runnable {
        final WebAssistantFrame frame;
        final int type;

        Open(WebAssistantFrame frame, int type) {
            this.frame = frame;
            this.type = type;
        }

        public void run() {
            frame.openOptions(type);
        }
    }

    static class Approve implements Runnable {
        final JFileChooser chooser;

        Approve(JFileChooser chooser) {
            this.chooser = chooser;
        }

        public void run() {
            chooser.approveSelection();
        }
    }

    static class Close implements Runnable {
        final Window window;

        Close(Window window) {
            this.window = window;
        }

        public void run() {
            window.dispose();
        }
    }

    /**
     * Runs the task on the event thread and waits for it. The second wait returns only after every
     * event the task queued has also run, so dialogs opened or labels changed by the task are in
     * place before the caller checks them.
     */
    static void onEdt(Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
        SwingUtilities.invokeAndWait(new MainWindowTest.Marker());
    }

    /** The first showing dialog that holds a component of the given type. */
    static Component waitFor(Class type) throws Exception {
        // Polls up to 200 times, 50 ms apart, so a dialog has about ten seconds to appear.
        for (int i = 0; i < 200; i++) {
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++) {
                // Hidden or disposed dialogs are skipped; only a showing dialog's content pane is
                // searched.
                if (windows[w] instanceof JDialog && windows[w].isShowing()) {
                    Component found = find(((JDialog) windows[w]).getContentPane(), type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with " + type.getName());
    }

    /**
     * Depth-first search that tests the container itself before its children, returning the first
     * match in component order, or null.
     */
    static Component find(Container container, Class type) {
        if (type.isInstance(container)) {
            return container;
        }
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof Container) {
                Component found = find((Container) children[i], type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the other test classes of this run set up, put back when this one ends. */
    private static Object[] kept;

    @BeforeClass
    public static void loadTexts() throws Exception {
        // The order of this array is the order `restore` reads it back in; each index must match
        // the cast applied there.
        kept = new Object[] {AppState.dataDir, AppState.settings, AppState.currentSurfSet, AppState.surfSets,
            AppState.taskQueue, AppState.historyLog, AppState.mainFrame, AppState.appInfo, HtmlPages.language, HtmlPages.strings};
        MainWindowTest.loadProgram();
        base = AppState.dataDir;
    }

    @AfterClass
    public static void restore() {
        AppState.dataDir = (File) kept[0];
        AppState.settings = (BrowserSettings) kept[1];
        AppState.currentSurfSet = (SurfSettings) kept[2];
        AppState.surfSets = (SortedComboBoxModel) kept[3];
        AppState.taskQueue = (TaskQueue) kept[4];
        AppState.historyLog = (HistoryLog) kept[5];
        AppState.mainFrame = (WebAssistantFrame) kept[6];
        AppState.appInfo = (LicenseManager) kept[7];
        HtmlPages.language = (BrowserSettings) kept[8];
        HtmlPages.strings = (String[][]) kept[9];
    }

    @Before
    public void openOptions() throws Exception {
        // test code only: the edition flags a verified licence would set
        LicenseManager.limitedFeatures = true;
        LicenseManager.restrictedFeatures = true;
        LicenseManager.proEdition = true;
        LicenseManager.basicEdition = false;
        LicenseManager.standardEdition = false;
        // A new settings object per test, so each test starts from defaults; `HtmlPages.language`
        // is pointed at the same object.
        AppState.settings = new BrowserSettings();
        HtmlPages.language = AppState.settings;
        AppState.setLanguage(0);
        // Removing the global settings file means that any file `readBack` finds later was written
        // by this test's OK.
        new File(base, PathConstants.configDir + SettingsWriter.fileName).delete();
        // the browser program the help link is handed to records the link
        opened = new File(base, "opened.txt");
        opened.delete();
        File browser = new File(base, "browser.sh");
        // The script writes its first argument to `opened`, so the test needs `/bin/sh`; the path
        // is absolute so the script's working directory does not matter.
        write(browser, "#!/bin/sh\necho \"$1\" > " + opened.getAbsolutePath() + "\n");
        browser.setExecutable(true);
        AppState.settings.browserPath = browser.getAbsolutePath();

        // A single surf set named `Test`, both selected in the model and current, for the main
        // window to show.
        AppState.surfSets = new SortedComboBoxModel();
        SurfSettings set = new SurfSettings("Test");
        AppState.surfSets.insertSorted(set);
        AppState.surfSets.setSelectedItem(set);
        AppState.currentSurfSet = set;
        // the main window as Launcher.showMainWindow builds it
        MainWindowTest.Build build = new MainWindowTest.Build();
        onEdt(build);
        frame = build.frame;
        // The dialog exists only once the click's events have run, which `onEdt` waits for.
        onEdt(new MainWindowTest.Click(frame.optionsButton));
        dialog = frame.optionsDialog;
    }

    @After
    public void closeWindows() throws Exception {
        // The frame stays null if setup failed before the window was built; then there is nothing
        // to close.
        if (frame == null) {
            return;
        }
        // OK sets `optionsDialog` to null, so only a dialog that is still open is disposed.
        if (frame.optionsDialog != null) {
            onEdt(new Close(frame.optionsDialog));
        }
        onEdt(new Close(frame));
        AppState.setLanguage(0);
        LicenseManager.proEdition = false;
        LicenseManager.restrictedFeatures = false;
        LicenseManager.limitedFeatures = false;
    }

    /**
     * ISO-8859-1 writes each character as one byte; the stream is closed only when the write
     * succeeds.
     */
    private static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
    }

    /**
     * The root's direct children are the groups: index 0 general, 1 navigation, 2 search and 3
     * update, as the tests use them.
     */
    private SettingsNode group(int index) {
        return ((SettingsNode) dialog.tree.getModel().getRoot()).childNodes[index];
    }

    /** Shows the page, which must build without error. */
    private SetupPage show(SettingsNode page) throws Exception {
        // The page's content panel must become the scroll pane's view; the cast to `SetupPage`
        // then fails for any node that is not a page.
        onEdt(new Show(dialog, page));
        assertSame(page.contentPanel, dialog.pageScrollPane.getViewport().getView());
        return (SetupPage) page;
    }

    /** An edit enables Apply; Apply puts it into AppState.settings and disables Apply again. */
    private void editAndApply(Runnable edit) throws Exception {
        // The caller must have no unapplied edit pending, or this first check fails.
        assertFalse(dialog.applyButton.isEnabled());
        onEdt(edit);
        assertTrue(dialog.applyButton.isEnabled());
        onEdt(new MainWindowTest.Click(dialog.applyButton));
        assertFalse(dialog.applyButton.isEnabled());
    }

    static class Follow implements Runnable {
        final JEditorPane pane;
        final String href;

        Follow(JEditorPane pane, String href) {
            this.pane = pane;
            this.href = href;
        }

        public void run() {
            // The event carries a null URL and the link only as its description, so the pane's
            // listener has to work from that text.
            pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, href));
        }
    }

    /** What the browser program was handed last. */
    private String browserGot() throws Exception {
        // Waits up to 100 × 50 ms for the script to write; a missing file counts as length 0.
        for (int i = 0; i < 100 && opened.length() == 0; i++) {
            Thread.sleep(50);
        }
        // `trim` drops the newline that `echo` adds.
        String url = new String(Files.readAllBytes(opened.toPath()), "ISO-8859-1").trim();
        // Deleting the file makes the next call wait for a fresh write rather than reread this
        // one.
        opened.delete();
        return url;
    }

    /** The settings as the next start reads them. */
    private static BrowserSettings readBack() {
        BrowserSettings read = new BrowserSettings();
        // `migrate` returns the version it brought the file to; equality with the current version
        // means the file was already written in the current format.
        assertEquals(SettingsWriter.currentVersion, new SettingsMigrator().migrate(read));
        return read;
    }

    @Test
    public void generalPagesSaveTheirValuesAndTheLanguageRelabels() throws Exception {
        // the options button opens the dialog on the general group
        assertTrue(dialog.isShowing());
        assertSame(group(0), dialog.tree.getSelectionPath().getLastPathComponent());
        // String 362 in language 0; the general node's label later uses the same index in language
        // 1.
        assertEquals(HtmlPages.getString(362, 0), dialog.pageTitle.titleLabel.getText());

        SettingsNode general = group(0);
        DisplayPanel notification = (DisplayPanel) show(general.childNodes[0]);
        editAndApply(new MainWindowTest.Click(notification.statusPanelCheck));
        // Compared with a fresh default rather than a literal, so the test holds whatever the
        // default is, as long as the click toggled it.
        assertFalse(AppState.settings.showStatusPanel == new BrowserSettings().showStatusPanel);

        UrlHistoryPanel history = (UrlHistoryPanel) show(general.childNodes[1]);
        editAndApply(new MainWindowTest.Click(history.onlineCheck));
        assertTrue(AppState.settings.logOnline);

        ProxyServerPanel server = (ProxyServerPanel) show(general.childNodes[2]);
        // Two edits on one page: the first Apply disables the button, so the second edit must
        // enable it again.
        editAndApply(new Type(server.hostField, "127.0.0.2"));
        assertEquals("127.0.0.2", AppState.settings.proxyHost);
        editAndApply(new Type(server.portField, "8123"));
        assertEquals(8123, AppState.settings.proxyPort);

        AccessPanel access = (AccessPanel) show(general.childNodes[3]);
        // A radio choice rather than `editAndApply`: the button is clicked directly, without first
        // checking that Apply is disabled.
        onEdt(new MainWindowTest.Click(access.modeButtons[2]));
        assertTrue(dialog.applyButton.isEnabled());
        onEdt(new MainWindowTest.Click(dialog.applyButton));
        assertEquals(2, AppState.settings.accessMode);
        // Help opens the help page at the shown page's anchor
        onEdt(new MainWindowTest.Click(dialog.helpButton));
        assertTrue(browserGot().endsWith("option.html#access"));

        BrowserPanel browser = (BrowserPanel) show(general.childNodes[4]);
        editAndApply(new MainWindowTest.Click(browser.startPageCheck));
        assertTrue(AppState.settings.openStartPage);
        // a link in a page's text opens in the browser; this page changes only its contact link
        onEdt(new Follow(browser.descriptionPane, "http://docs.example/news.html"));
        assertEquals("http://docs.example/news.html", browserGot());
        editAndApply(new Type(browser.startPageField, "http://start.example/"));
        assertEquals("http://start.example/", AppState.settings.homeUrl);

        // this platform has neither tray nor dock, so the task bar page only shows
        TaskBarPanel taskBar = (TaskBarPanel) show(general.childNodes[6]);
        // The check box exists but stays disabled, so the page can be shown but not changed.
        assertFalse(taskBar.showIconCheck.isEnabled());

        LanguagePanel language = (LanguagePanel) show(general.childNodes[5]);
        editAndApply(new MainWindowTest.Click(language.languageButtons[1]));
        assertEquals(1, AppState.settings.languageIndex);
        // the dialog, its tree and the pages built so far speak the other language
        assertEquals(HtmlPages.getString(364, 1), dialog.getTitle());
        assertEquals(HtmlPages.getString(362, 1), general.toString());
        assertEquals(HtmlPages.getString(354, 1), notification.statusPanelCheck.getText());
        // Guards the line above: the two languages must differ for that match to prove
        // relabelling.
        assertFalse(HtmlPages.getString(354, 0).equals(notification.statusPanelCheck.getText()));

        onEdt(new MainWindowTest.Click(dialog.okButton));
        // OK both closes the dialog and clears the frame's reference to it.
        assertNull(frame.optionsDialog);
        assertFalse(dialog.isShowing());
        BrowserSettings read = readBack();
        // Compared with the applied value, since only the toggle and not the resulting value is
        // known.
        assertEquals(AppState.settings.showStatusPanel, read.showStatusPanel);
        assertTrue(read.logOnline);
        assertEquals("127.0.0.2", read.proxyHost);
        assertEquals(8123, read.proxyPort);
        assertEquals("http://start.example/", read.homeUrl);
        assertEquals(2, read.accessMode);
        assertTrue(read.openStartPage);
        assertEquals(1, read.languageIndex);
    }

    @Test
    public void navigationPagesSaveTheirValuesAndRestoreUndoesAnEdit() throws Exception {
        SettingsNode navigation = group(1);
        DomainPage domain = (DomainPage) show(navigation.childNodes[0]);
        String before = domain.domainField.getText();
        onEdt(new Type(domain.domainField, "150"));
        assertTrue(dialog.applyButton.isEnabled());
        // Restore discards the unapplied edit, puts back the field's earlier text and disables
        // Apply again.
        onEdt(new MainWindowTest.Click(dialog.restoreButton));
        assertEquals(before, domain.domainField.getText());
        assertFalse(dialog.applyButton.isEnabled());
        editAndApply(new Type(domain.domainField, "150"));
        assertEquals(150, AppState.settings.domainsPerPage);

        DirectoryPage directory = (DirectoryPage) show(navigation.childNodes[1]);
        editAndApply(new Type(directory.filesPerPageField, "70"));
        assertEquals(70, AppState.settings.pageSize);

        SidebarPage sidebar = (SidebarPage) show(navigation.childNodes[2]);
        editAndApply(new Type(sidebar.textField, "http://search.example/find"));
        assertEquals("http://search.example/find", AppState.settings.searchUrl);

        JavaScriptPage script = (JavaScriptPage) show(navigation.childNodes[3]);
        // The value before the click; the test expects the opposite after applying.
        boolean errors = AppState.settings.useJavaScript;
        editAndApply(new MainWindowTest.Click(script.checkBox));
        assertEquals(!errors, AppState.settings.useJavaScript);

        FontSizePanel fonts = (FontSizePanel) show(navigation.childNodes[4]);
        // Picks an index other than the current one, so the selection always changes: a current
        // index of 0 picks 1, any other picks 0.
        int index = fonts.fontSizeCombo.getSelectedIndex() == 0 ? 1 : 0;
        editAndApply(new MainWindowTest.Select(fonts.fontSizeCombo, fonts.fontSizeCombo.getItemAt(index)));
        // The combo's items line up with `BrowserDefaults.fontSizes`, so item `index` stores
        // `fontSizes[index]`.
        assertEquals(BrowserDefaults.fontSizes[index], AppState.settings.fontSize);

        onEdt(new MainWindowTest.Click(dialog.okButton));
        BrowserSettings read = readBack();
        assertEquals(150, read.domainsPerPage);
        assertEquals(70, read.pageSize);
        assertEquals("http://search.example/find", read.searchUrl);
        assertEquals(!errors, read.useJavaScript);
        assertEquals(BrowserDefaults.fontSizes[index], read.fontSize);
    }

    @Test
    public void searchPagesSaveTheirValues() throws Exception {
        SettingsNode search = group(2);
        SearchResultsPanel columns = (SearchResultsPanel) show(search.childNodes[0]);
        // Item 2 is stored as `BrowserDefaults.counts[2]`.
        editAndApply(new MainWindowTest.Select(columns.comboBox, columns.comboBox.getItemAt(2)));
        assertEquals(BrowserDefaults.counts[2], AppState.settings.resultsPerPage);

        HighlightPanel highlight = (HighlightPanel) show(search.childNodes[1]);
        editAndApply(new Type(highlight.textField, "color: red"));
        assertEquals("color: red", AppState.settings.highlightAttrs);

        onEdt(new MainWindowTest.Click(dialog.okButton));
        BrowserSettings read = readBack();
        assertEquals(BrowserDefaults.counts[2], read.resultsPerPage);
        assertEquals("color: red", read.highlightAttrs);
    }

    @Test
    public void updatePagesSaveAndAnUnverifiableRegistrationIsRefused() throws Exception {
        SettingsNode update = group(3);
        // This page is only shown; it must build without error.
        show(update.childNodes[0]);
        AutoUpdatePage options = (AutoUpdatePage) show(update.childNodes[1]);
        boolean check = AppState.settings.autoUpdate;
        editAndApply(new MainWindowTest.Click(options.autoUpdateCheck));
        assertEquals(!check, AppState.settings.autoUpdate);
        // OK writes the file and closes this dialog; a new one is opened below for the licence
        // page.
        onEdt(new MainWindowTest.Click(dialog.okButton));
        assertEquals(!check, readBack().autoUpdate);

        // a stored registration (without a valid signature, as every licence here)
        File stored = new File(base, PathConstants.licenseDir + "MM3-WebAssistant.license");
        stored.getParentFile().mkdirs();
        // A stored registration written with CRLF line ends, directly under the licence directory.
        write(stored, "MM3-WebAssistant Register 5\r\nfirstName=Stored\r\nlastName=Person\r\nemail=stored@example.org\r\n");
        // Created after the stored file is in place; the name check further on expects its data to
        // come from that file.
        AppState.appInfo = new LicenseManager();
        byte[] before = Files.readAllBytes(stored.toPath());
        // A second registration with other details and a key, placed in the data directory for the
        // import.
        write(new File(base, "MM3-WebAssistantRegister.txt"),
            "MM3-WebAssistant Register 5\r\nfirstName=Other\r\nlastName=Someone\r\nemail=other@example.org\r\nkey=AAAA\r\n");

        // the About item opens the dialog on the licence page
        onEdt(new Open(frame, 20));
        dialog = frame.optionsDialog;
        LicensePage license = (LicensePage) dialog.tree.getSelectionPath().getLastPathComponent();
        assertSame(group(3), license.parent);
        onEdt(new Follow(license.licenseText, "http://docs.example/shop.html"));
        assertEquals("http://www." + AppState.getDomain() + "/shop.html", browserGot());
        onEdt(new MainWindowTest.Click(license.importButton));
        JFileChooser chooser = (JFileChooser) waitFor(JFileChooser.class);
        // Waits only for the approval itself; the message dialog the import then shows is found by
        // polling.
        SwingUtilities.invokeAndWait(new Approve(chooser));
        JOptionPane message = (JOptionPane) waitFor(JOptionPane.class);
        // The refusal shows message 149 in the default language.
        assertEquals(HtmlPages.getStringDefault(149), message.getMessage());
        SwingUtilities.invokeAndWait(new Close(SwingUtilities.getWindowAncestor(message)));
        // Lets the events that follow the closed message run before the licence state is checked.
        onEdt(new MainWindowTest.Marker());
        // The stored registration is still the one in force.
        assertEquals("Stored Person", LicenseManager.licenseData.getFullName());
        assertEquals(new String(before, "ISO-8859-1"), new String(Files.readAllBytes(stored.toPath()), "ISO-8859-1"));
        // The licence directory still holds only the stored file, so the refused registration was
        // not written there.
        assertEquals(1, stored.getParentFile().list().length);
    }
}
