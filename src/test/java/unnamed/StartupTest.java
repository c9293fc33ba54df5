/*
 * Runs the launcher on a daemon thread through Start and watches the windows it opens, polling
 * Window.getWindows in waitFor. Each test first calls newBase, which points the program at a fresh
 * temporary folder with empty settings and lists. keepState records the open windows and a
 * SavedState; restoreState disposes the windows opened since, removes any security manager and
 * restores that state. Start either runs a full start from query parameters or finishes a start
 * from a prepared StartupContext, and it records the status of an ExitCalled thrown out of the
 * launcher.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Start: what one run saved is read back by the next, a start that fails shows its error, and the
 * unlicensed indexer mode stops with its message; both end with exit code 130.
 */
public class StartupTest {

    private File base;

    static class Start implements Runnable {
        final QueryParams params;
        final StartupContext context;
        /**
         * Stays -1 when the launcher returns without an ExitCalled.
         */
        int exitStatus = -1;

        Start(QueryParams params, StartupContext context) {
            this.params = params;
            this.context = context;
        }

        public void run() {
            try {
                // A null context selects the full start from params; otherwise startup resumes
                // from the given context.
                if (context == null) {
                    new Launcher().start(params);
                } else {
                    new Launcher().finishStartup(context);
                }
            } catch (MainWindowTest.ExitCalled e) {
                exitStatus = e.status;
            }
        }
    }

    private Window[] before;
    private SavedState saved;

    @Before
    public void keepState() {
        before = Window.getWindows();
        saved = new SavedState();
    }

    /**
     * Closes the windows this test opened and puts back the program state of other tests.
     */
    @After
    public void restoreState() {
        // Cleared before the windows are disposed and the state is restored; the two exit tests
        // install one.
        System.setSecurityManager(null);
        Window[] windows = Window.getWindows();
        for (int i = windows.length; i-- > 0; ) {
            if (!Arrays.asList(before).contains(windows[i])) {
                windows[i].dispose();
            }
        }
        saved.restore();
    }

    private void newBase() throws Exception {
        base = Files.createTempDirectory("start").toFile();
        AppState.dataDir = base;
        AppState.settings = new BrowserSettings();
        AppState.surfSets = new SortedComboBoxModel();
        AppState.allRoots = null;
        // Null here, so the indexer test can tell that startup left the task queue unset.
        AppState.taskQueue = null;
    }

    static Window waitFor(Class type) throws Exception {
        // At most 300 rounds of 100 ms, about 30 seconds; it returns the last listed showing
        // window of the type.
        for (int i = 0; i < 300; i++) {
            Window[] windows = Window.getWindows();
            for (int j = windows.length; j-- > 0; ) {
                if (type.isInstance(windows[j]) && windows[j].isShowing()) {
                    return windows[j];
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getName() + " opened");
    }

    @Test
    public void nextStartReadsBackTheSavedSurfSetsSelectionAndSettings() throws Exception {
        newBase();
        // what the main window's exit saves
        new SurfSetFile().saveSurfSet(new SurfSettings("Alpha"));
        SurfSettings beta = new SurfSettings("Beta");
        beta.online = false;
        new SurfSetFile().saveSurfSet(beta);
        new SelectedSurfSetFile().saveSelected(beta);
        BrowserSettings saved = new BrowserSettings();
        saved.proxyPort = 18181;
        saved.homeUrl = "http://example.org/";
        new SettingsWriter().write(saved);
        // Replaced after writing, so the values checked below must have come from the settings
        // file.
        AppState.settings = new BrowserSettings();

        QueryParams params = new QueryParams(2);
        params.parseLine("path=" + base.getAbsolutePath(), '=');
        // Overrides the saved homeUrl: the check below expects this value, while proxyPort keeps
        // the saved 18181.
        params.parseLine("homeUrl=http://start.example/", '=');
        Thread start = new Thread(new Start(params, null));
        // A daemon thread does not keep the JVM alive if the start never returns.
        start.setDaemon(true);
        start.start();
        // unlicensed, as every new user: the wizard opens after everything was read
        waitFor(WizardDialog.class);

        assertEquals(base.getAbsoluteFile(), AppState.dataDir.getAbsoluteFile());
        // Alpha and Beta were both read; Beta is selected as saved and keeps online off.
        assertEquals(2, AppState.surfSets.getSize());
        assertEquals("Beta", AppState.currentSurfSet.toString());
        assertFalse(AppState.currentSurfSet.online);
        assertEquals(18181, AppState.settings.proxyPort);
        assertEquals("http://start.example/", AppState.settings.homeUrl);
        assertTrue(LicenseManager.hasFlag(1));
        assertFalse(LicenseManager.hasFlag(4));
    }

    @Test
    public void failedStartShowsTheErrorAndExitsWith130() throws Exception {
        newBase();
        QueryParams params = new QueryParams(1);
        // an empty base folder: the start cannot go on
        params.parseLine("path=", '=');
        // Installed just before the start; restoreState sets it back to null.
        System.setSecurityManager(new MainWindowTest.NoExit());

        Start run = new Start(params, null);
        Thread start = new Thread(run);
        start.setDaemon(true);
        start.start();
        // waitFor returns a showing JDialog, and its option pane must carry the error message
        // type.
        JDialog dialog = (JDialog) waitFor(JDialog.class);
        JOptionPane pane = (JOptionPane) WizardRoutesTest.find(dialog, JOptionPane.class);
        assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType());
        ((AbstractButton) WizardRoutesTest.find(pane, AbstractButton.class)).doClick();
        // Waits at most 10 seconds, so a start that does not end fails on the status check instead
        // of hanging.
        start.join(10000);

        assertEquals(130, run.exitStatus);
        assertFalse(dialog instanceof WizardDialog);
    }

    @Test
    public void unlicensedIndexerShowsItsMessageAndExitsWith130() throws Exception {
        newBase();
        AppState.defaultRoot = new File(base, "cache" + File.separatorChar);
        // finishStartup is entered directly, so the string table, language, default root and
        // LicenseManager are set here by hand. The dialog is then compared with strings 57 and 58
        // of that table.
        HtmlPages.strings = HtmlPages.readStringTable(getClass().getResourceAsStream("/text.dat"), "MM3-WebAssistant Text 5");
        HtmlPages.language = AppState.settings;
        AppState.appInfo = new LicenseManager();
        StartupContext context = new StartupContext();
        context.splash = new SplashWindow(32);
        context.params = new QueryParams(0);
        context.app = new AppState();
        context.indexer = true;
        System.setSecurityManager(new MainWindowTest.NoExit());

        Start run = new Start(null, context);
        Thread start = new Thread(run);
        start.setDaemon(true);
        start.start();
        JDialog dialog = (JDialog) waitFor(JDialog.class);
        JOptionPane pane = (JOptionPane) WizardRoutesTest.find(dialog, JOptionPane.class);
        assertEquals(HtmlPages.getStringDefault(57), pane.getMessage());
        assertEquals(HtmlPages.getStringDefault(58), dialog.getTitle());
        ((AbstractButton) WizardRoutesTest.find(pane, AbstractButton.class)).doClick();
        start.join(10000);

        assertEquals(130, run.exitStatus);
        // neither the proxy nor the main window was started
        assertEquals(null, AppState.taskQueue);
    }
}
