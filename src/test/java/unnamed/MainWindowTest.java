/*
 * Drives the real main window on the Swing event thread. showWindow builds a WebAssistantFrame
 * with two surf sets, First selected. The tests click its buttons, pick combo entries and dispatch
 * mouse, key and window events, then read the surf sets, AppState settings and the files written
 * at exit. Each small Runnable wraps one Swing action, and onEdt runs it with invokeAndWait and
 * then waits for an empty task, so work the action queued has also finished. loadProgram loads the
 * texts once through Launcher's private loadTexts by reflection and creates the shared TaskQueue.
 * A SecurityManager turns System.exit into an exception so the exit path can be checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DebugGraphics;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jeans.trayicon.TrayIconPopup;
import com.jeans.trayicon.TrayIconPopupSimpleItem;
import com.jeans.trayicon.WindowsTrayIcon;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The main window's bar, its dialogs and the tray menu, in a real window built the way
 * Launcher.showMainWindow builds it. The gated controls are reached by setting the edition flags.
 */
public class MainWindowTest {

    /**
     * Made once in loadProgram; showWindow sets AppState.dataDir back to it before every test, so
     * files written at exit land here.
     */
    static File base;
    private static SavedState saved;
    /**
     * Rebuilt for every test by showWindow and disposed by closeWindow.
     */
    private WebAssistantFrame frame;
    /**
     * Fresh objects per test, so changes a test makes to a set never reach the next test.
     */
    private SurfSettings first;
    private SurfSettings second;

    /** Builds and shows the main window as Launcher.showMainWindow does. */
    static class Build implements Runnable {
        WebAssistantFrame frame;

        public void run() {
            // The frame is published to AppState.mainFrame before its history log and components
            // are created.
            AppState.mainFrame = frame = new WebAssistantFrame();
            AppState.historyLog = new HistoryLog(frame);
            frame.initComponents();
            frame.rebuildLayout();
            frame.pack();
            frame.setVisible(true);
            // Runs after the window is visible; when showServerFrame is set it opens the protocol
            // frame, which the options test relies on.
            frame.updateServerFrame();
        }
    }

    /**
     * doClick fires the button's listeners as a user click would; through onEdt it always runs on
     * the event thread.
     */
    static class Click implements Runnable {
        final AbstractButton button;

        Click(AbstractButton button) {
            this.button = button;
        }

        public void run() {
            button.doClick();
        }
    }

    /**
     * setSelectedItem fires the combo's listeners, which is how the frame learns of the choice and
     * updates the surf set.
     */
    static class Select implements Runnable {
        final JComboBox combo;
        final Object item;

        Select(JComboBox combo, Object item) {
            this.combo = combo;
            this.item = item;
        }

        public void run() {
            combo.setSelectedItem(item);
        }
    }

    /**
     * A synthetic MOUSE_ENTERED at (1,1) with no modifiers and no clicks, dispatched straight to
     * the component so its listeners react without the pointer moving.
     */
    static class Enter implements Runnable {
        final Component component;

        Enter(Component component) {
            this.component = component;
        }

        public void run() {
            component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_ENTERED,
                System.currentTimeMillis(), 0, 1, 1, 0, false));
        }
    }

    /**
     * Lets the test run updateServerFrame on the event thread after changing showServerFrame.
     */
    static class OpenServerFrame implements Runnable {
        final WebAssistantFrame frame;

        OpenServerFrame(WebAssistantFrame frame) {
            this.frame = frame;
        }

        public void run() {
            frame.updateServerFrame();
        }
    }

    /**
     * WINDOW_CLOSING runs the window's own closing handlers, as a click on the title bar close box
     * would.
     */
    static class Close implements Runnable {
        final Window window;

        Close(Window window) {
            this.window = window;
        }

        public void run() {
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        }
    }

    /**
     * Runs the action directly with the command "help" and this runnable as the event source; no
     * key event is involved.
     */
    static class Perform implements Runnable {
        final Action action;

        Perform(Action action) {
            this.action = action;
        }

        public void run() {
            action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "help"));
        }
    }

    /**
     * status stays -1 unless System.exit was reached; the test reads it after onEdt returns.
     */
    static class Exit implements Runnable {
        final WebAssistantFrame frame;
        int status = -1;

        Exit(WebAssistantFrame frame) {
            this.frame = frame;
        }

        public void run() {
            try {
                frame.exit();
            } catch (ExitCalled e) {
                status = e.status;
            }
        }
    }

    /**
     * A SecurityException, the kind checkExit throws, carrying the exit status from Runtime.exit
     * up to Exit.run.
     */
    static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    /** Turns System.exit into an exception, so the saving that precedes it can be checked. */
    static class NoExit extends SecurityManager {
        public void checkExit(int status) {
            throw new ExitCalled(status);
        }

        /**
         * Empty, so every other permission is allowed and installing NoExit blocks only exit.
         */
        public void checkPermission(Permission perm) {
        }
    }

    /**
     * Answers every path with 200 and the same small HTML body; the declared length equals the
     * body's byte count.
     */
    static class Page implements HttpHandler {
        public void handle(HttpExchange exchange) throws java.io.IOException {
            byte[] body = "<html><body>page</body></html>".getBytes("ISO-8859-1");
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /**
     * Calls revalidateContent on the event thread for either a ValidatingFrame or a
     * ValidatingDialog.
     */
    static class Revalidate implements Runnable {
        final Revalidatable window;

        Revalidate(Revalidatable window) {
            this.window = window;
        }

        public void run() {
            window.revalidateContent();
        }
    }

    /**
     * Does nothing: once invokeAndWait returns for it, every event posted before it has been
     * handled.
     */
    static class Marker implements Runnable {
        public void run() {
        }
    }

    private static void onEdt(Runnable task) throws Exception {
        // invokeAndWait must not be called from the event thread itself; every test calls onEdt
        // from the JUnit thread.
        SwingUtilities.invokeAndWait(task);
        // tasks queued by the first one (SelectProfileTask, SelectIndexTask) run before this returns
        SwingUtilities.invokeAndWait(new Marker());
    }

    @BeforeClass
    public static void loadProgram() throws Exception {
        saved = new SavedState();
        base = Files.createTempDirectory("mainwindow").toFile();
        AppState.dataDir = base;
        // The surf set and config directories must exist before exit tries to save the sets and
        // settings into them.
        new File(base, PathConstants.surfSetDir).mkdirs();
        new File(base, PathConstants.configDir).mkdirs();
        // loadTexts is private, so it is reached by reflection and given a splash window to report
        // to.
        Method loadTexts = Launcher.class.getDeclaredMethod("loadTexts", SplashWindow.class);
        loadTexts.setAccessible(true);
        loadTexts.invoke(new Launcher(), new SplashWindow(32));
        // The queue the frame and the proxy share for the whole class.
        AppState.taskQueue = new TaskQueue();
    }

    /** puts back the state that the tests before these set for themselves */
    @AfterClass
    public static void restoreState() {
        saved.restore();
    }

    @Before
    public void showWindow() throws Exception {
        // Edition flags are set before the frame is built, because the frame decides at
        // construction which gated controls it creates.
        LicenseManager.basicEdition = false;
        LicenseManager.limitedFeatures = true;
        LicenseManager.restrictedFeatures = true;
        // Each test starts in language 0; the error dialog test switches to German.
        AppState.setLanguage(0);
        AppState.dataDir = base;
        AppState.settings.showTrafficLog = true;
        AppState.settings.showStatusPanel = true;
        // All three log panes start hidden, so one toggle click turns each on; the exit test
        // expects showOutgoing to be true after a single click.
        AppState.settings.showOutgoing = AppState.settings.showIncoming = AppState.settings.showProtocol = false;
        AppState.surfSets = new SortedComboBoxModel();
        first = new SurfSettings("First");
        second = new SurfSettings("Second");
        first.sslServerEnabled = second.sslServerEnabled = false;
        AppState.surfSets.insertSorted(first);
        AppState.surfSets.insertSorted(second);
        // The model's selection and AppState.currentSurfSet are both First, so the combo and the
        // frame agree on the set being edited.
        AppState.surfSets.setSelectedItem(first);
        AppState.currentSurfSet = first;
        Build build = new Build();
        onEdt(build);
        frame = build.frame;
    }

    @After
    public void closeWindow() throws Exception {
        // trayMenu is set only by the tray test; for every other test it is null and there is no
        // icon to remove.
        if (frame.trayMenu != null) {
            frame.trayMenu.removeTrayIcon();
        }
        frame.dispose();
        // Resets the language in case the test switched it, so later tests see the same texts.
        AppState.setLanguage(0);
    }

    @Test
    public void surfModeAndIntervalsChangeTheSetAndAreKeptAtExit() throws Exception {
        // The first click takes First offline and disables the reload combos; the second puts it
        // back online.
        onEdt(new Click(frame.surfModeButton));
        assertFalse(first.online);
        assertFalse(frame.htmlReloadCombo.isEnabled());
        onEdt(new Click(frame.surfModeButton));
        assertTrue(first.online);
        assertTrue(frame.gifReloadCombo.isEnabled());

        // each combo sets its own interval and leaves the other one alone
        onEdt(new Select(frame.htmlReloadCombo, WebAssistantFrame.refreshIntervals[2]));
        // Worked example: refreshIntervals[2] is 60000 ms, one minute, and refreshIntervals[3]
        // below is 300000 ms, five minutes.
        assertEquals(60000L, first.htmlReloadTime);
        assertEquals(0L, first.gifReloadTime);
        onEdt(new Select(frame.gifReloadCombo, WebAssistantFrame.refreshIntervals[3]));
        assertEquals(300000L, first.gifReloadTime);
        assertEquals(60000L, first.htmlReloadTime);
        // A third click leaves First offline, which the saved set must show.
        onEdt(new Click(frame.surfModeButton));
        // The expected values are the negations of the current ones, so the check holds whatever
        // the defaults are.
        boolean urlFilter = !first.filterSettings.urlFilterEnabled;
        boolean sessionFilter = !first.filterSettings.sessionEnabled;
        onEdt(new Click(frame.urlFilterToggle));
        onEdt(new Click(frame.sessionFilterToggle));
        assertEquals(urlFilter, first.filterSettings.urlFilterEnabled);
        assertEquals(sessionFilter, first.filterSettings.sessionEnabled);
        // Turns showOutgoing on; it is read back from the stored global settings after exit.
        onEdt(new Click(frame.outgoingToggle));
        // The window's place, which exit must store as windowX and windowY.
        frame.setLocation(37, 41);

        // exit closes the proxy's socket: here one of the test's own, not the one the tests share
        ServerSocket shared = ServerThread.serverSocket;
        // Port 0 lets the system pick a free port for a socket the test can watch close.
        ServerSocket proxy = ServerThread.serverSocket = new ServerSocket(0);
        SecurityManager before = System.getSecurityManager();
        // NoExit is installed only around the call; the finally block puts back the earlier
        // manager and the shared socket even if exit throws something else.
        System.setSecurityManager(new NoExit());
        Exit exit = new Exit(frame);
        try {
            onEdt(exit);
        } finally {
            System.setSecurityManager(before);
            ServerThread.serverSocket = shared;
        }
        // exit ends by calling System.exit with 130, caught here as ExitCalled.
        assertEquals(130, exit.status);
        assertTrue(proxy.isClosed());

        // read back as Launcher.loadSurfSets reads them at the next start
        SurfSettings saved = new SurfSetFile().loadSurfSet("First");
        assertFalse(saved.online);
        assertEquals(60000L, saved.htmlReloadTime);
        assertEquals(300000L, saved.gifReloadTime);
        assertEquals(urlFilter, saved.filterSettings.urlFilterEnabled);
        assertEquals(sessionFilter, saved.filterSettings.sessionEnabled);
        // The name of the selected set is stored in its own file, and it must be First.
        assertEquals("First", new SelectedSurfSetFile().loadSelectedName());
        // and the global settings: the log toggles and the window's place
        BrowserSettings settings = new BrowserSettings();
        // A fresh BrowserSettings filled by SettingsMigrator.migrate is how the stored global
        // values are read back here.
        new SettingsMigrator().migrate(settings);
        assertTrue(settings.showOutgoing);
        assertEquals(37, settings.windowX);
        assertEquals(41, settings.windowY);
    }

    @Test
    public void surfSetComboMakesTheChosenSetCurrent() throws Exception {
        // Second is changed before it is chosen, so the controls can only show these values if the
        // selection loads them from Second.
        second.online = false;
        second.htmlReloadTime = 600000L;
        onEdt(new Select(frame.surfSetCombo, second));
        assertSame(second, AppState.currentSurfSet);
        assertSame(second, frame.profile);
        assertFalse(frame.surfModeButton.isSelected());
        // Compared with equals, so a RefreshInterval built with the same time and 0 counts as the
        // selected entry.
        assertEquals(new RefreshInterval(600000L, 0), frame.htmlReloadCombo.getSelectedItem());
        // First keeps its own interval: choosing another set copies nothing between sets.
        assertEquals(0L, first.htmlReloadTime);
    }

    @Test
    public void optionsAndSurfSetButtonsOpenTheirDialogUntilItCloses() throws Exception {
        onEdt(new Click(frame.optionsButton));
        assertNotNull(frame.optionsDialog);
        assertTrue(frame.optionsDialog.isShowing());
        // While the dialog is open its action is disabled, so a second options dialog cannot be
        // opened.
        assertFalse(frame.optionsAction.isEnabled());
        // closing the protocol frame closes only that frame
        AppState.settings.showServerFrame = true;
        onEdt(new OpenServerFrame(frame));
        onEdt(new Close(frame.serverFrame));
        // Closing the protocol frame clears both the field and the setting, so it stays closed at
        // the next start.
        assertNull(frame.serverFrame);
        assertFalse(AppState.settings.showServerFrame);
        assertTrue(frame.optionsDialog.isShowing());
        onEdt(new Click(frame.optionsDialog.cancelButton));
        // Cancel clears the frame's reference and enables the action again.
        assertNull(frame.optionsDialog);
        assertTrue(frame.optionsAction.isEnabled());

        onEdt(new Click(frame.surfSetButton));
        assertFalse(frame.surfSetAction.isEnabled());
        SurfSetPanel editor = null;
        // The editor is found among the frame's owned windows; if several showing SurfSetPanels
        // were present, the loop would keep the last one.
        Window[] owned = frame.getOwnedWindows();
        for (int i = 0; i < owned.length; i++) {
            if (owned[i] instanceof SurfSetPanel && owned[i].isShowing()) {
                editor = (SurfSetPanel) owned[i];
            }
        }
        assertNotNull(editor);
        onEdt(new Click(editor.cancelButton));
        assertTrue(frame.surfSetAction.isEnabled());

        // the mirror button opens a mirror window each time
        int windows = Window.getWindows().length;
        onEdt(new Click(frame.mirrorButton));
        Window mirror = Window.getWindows()[windows];
        assertTrue(mirror instanceof MirrorFrame && mirror.isShowing());
        // Disposed here, because closeWindow disposes only the main frame.
        mirror.dispose();
    }

    @Test
    public void logPanesFillWhileAPageIsFetched() throws Exception {
        onEdt(new Click(frame.outgoingToggle));
        onEdt(new Click(frame.incomingToggle));
        onEdt(new Click(frame.protocolToggle));
        assertTrue(AppState.settings.showOutgoing && AppState.settings.showIncoming && AppState.settings.showProtocol);
        // With all three panes shown, centerPanel still holds exactly one component.
        assertEquals(1, frame.centerPanel.getComponentCount());

        // the proxy that the tests share serves the window's surf set, which is online
        ProxyFixture.start();
        AppState.currentSurfSet = first;
        // Loopback only, on a port the system picks.
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", new Page());
        web.start();
        try {
            // The proxy's raw answer must contain the page body.
            String answer = ProxyFixture.get("http://127.0.0.1:" + web.getAddress().getPort() + "/page.html");
            assertTrue(answer, answer.indexOf("page</body>") >= 0);
            // Lets the log updates that were posted to the event thread during the fetch run
            // before the areas are read.
            onEdt(new Marker());
        } finally {
            // The server is stopped in finally, so a failed fetch does not leave it running.
            web.stop(0);
        }
        assertTrue(frame.outgoingArea.getText(), frame.outgoingArea.getText().indexOf("/page.html") >= 0);
        assertTrue(frame.incomingArea.getText(), frame.incomingArea.getText().indexOf("200") >= 0);

        onEdt(new Click(frame.reportButton));
        // The report button empties all three areas; the joined text is empty only if each one is.
        assertEquals("", frame.outgoingArea.getText() + frame.incomingArea.getText() + frame.protocolArea.getText());
    }

    @Test
    public void meterShowsTrafficPerSecondAndThePrefetchButtonResetsIt() throws Exception {
        TrafficMeterPanel meter = (TrafficMeterPanel) frame.meterPanel;
        HttpSessionBase.bytesReceived = 10000;
        meter.tickCount = 2;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // With LOG_OPTION, DebugGraphics writes each drawing call to the log stream, including
        // drawString arguments in quotes, so the painted texts can be searched.
        DebugGraphics.setLogStream(new PrintStream(log, true));
        DebugGraphics graphics = new DebugGraphics(new BufferedImage(200, 50, BufferedImage.TYPE_INT_RGB).getGraphics());
        graphics.setDebugOptions(DebugGraphics.LOG_OPTION);
        meter.paintComponent(graphics);
        // two ticks of five seconds
        assertTrue(log.toString(), log.toString().indexOf("\"1000 Bytes/s\"") >= 0);
        // Worked example: 10000 bytes over 2 ticks of 5 s gives 1000 Bytes/s; 10000 / 1024 is
        // about 9.77, shown as 9 K Byte.
        assertTrue(log.toString(), log.toString().indexOf("\"9 K Byte\"") >= 0);

        // The prefetch button resets the meter: tickCount goes back to 1 and the received-byte
        // counter to 0.
        onEdt(new Click(frame.frettButton));
        assertEquals(1, meter.tickCount);
        assertEquals(0, HttpSessionBase.bytesReceived);
    }

    @Test
    public void helpLineFollowsTheControlUnderTheMouse() throws Exception {
        // the focus, which the help line follows too, first settles on the window
        for (int i = 0; i < 50 && frame.getFocusOwner() == null; i++) {
            Thread.sleep(100);
        }
        // Flushes any focus events still queued before the mouse is moved onto a control.
        onEdt(new Marker());
        onEdt(new Enter(frame.optionsButton));
        // Entering a control sets both the status text, here text 589, and the anchor that help
        // will open.
        assertEquals(HtmlPages.getStringDefault(589), frame.statusLabel.getText());
        assertEquals("#option", frame.helpAnchor);
        // The event goes to the combo's first child component; the text becomes text 615 followed
        // by the selected interval.
        onEdt(new Enter(frame.gifReloadCombo.getComponent(0)));
        assertEquals(HtmlPages.getStringDefault(615) + frame.gifReloadCombo.getSelectedItem(), frame.statusLabel.getText());

        // F1 opens the help page at the anchor of the control, in the browser the settings name
        File opened = new File(base, "opened.txt");
        File browser = new File(base, "browser.sh");
        // The script writes its first argument to opened.txt, so the URL handed to the browser can
        // be read back.
        Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" > " + opened + "\n").getBytes("ISO-8859-1"));
        browser.setExecutable(true);
        String browserBefore = AppState.settings.browserPath;
        AppState.settings.browserPath = browser.getPath();
        try {
            JComponent content = (JComponent) frame.getContentPane();
            // The F1 binding is looked up in the window-wide input map, and its action is run
            // directly rather than by sending a key event.
            Object key = content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .get(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
            onEdt(new Perform(content.getActionMap().get(key)));
            // The browser runs as a separate process, so the test polls for up to 50 × 100 ms for
            // the file to be written.
            for (int i = 0; i < 50 && opened.length() == 0; i++) {
                Thread.sleep(100);
            }
        } finally {
            AppState.settings.browserPath = browserBefore;
        }
        String url = new String(Files.readAllBytes(opened.toPath()), "ISO-8859-1").trim();
        assertTrue(url, url.endsWith("mainMenu.html#surfMode"));
    }

    @Test
    public void errorDialogShowsItsArgumentsAndSwitchesLanguage() throws Exception {
        // The dialog is already showing when its constructor returns; the two strings fill the
        // placeholders of text 624.
        AboutDialog dialog = new AboutDialog(frame, 624, new String[] {"port in use", "8888"}, false);
        try {
            assertTrue(dialog.isShowing());
            String english = dialog.textPane.getDocument().getText(0, dialog.textPane.getDocument().getLength());
            assertTrue(english, english.indexOf("port in use") >= 0 && english.indexOf("8888") >= 0);
            // The language button switches to German and redraws the text, inserting the same
            // arguments again.
            onEdt(new Click(dialog.languageButton));
            assertTrue(AppState.isGerman());
            String german = dialog.textPane.getDocument().getText(0, dialog.textPane.getDocument().getLength());
            assertFalse(english.equals(german));
            assertTrue(german.indexOf("8888") >= 0);
        } finally {
            // Disposed in finally, so a failed check does not leave the dialog open.
            dialog.dispose();
        }
    }

    @Test
    public void framesAndDialogsLayOutTheirContentOnRevalidate() throws Exception {
        ValidatingFrame window = new ValidatingFrame(null, "frame");
        ValidatingDialog dialog = new ValidatingDialog(null, null, "dialog");
        JLabel inFrame = new JLabel("a");
        JLabel inDialog = new JLabel("a");
        window.getContentPane().add(inFrame);
        dialog.getContentPane().add(inDialog);
        window.setSize(100, 100);
        dialog.setSize(100, 100);
        // The windows are sized but never shown; revalidateContent alone must lay out the content
        // so the labels get a width.
        onEdt(new Revalidate(window));
        onEdt(new Revalidate(dialog));
        assertTrue(inFrame.getWidth() > 0);
        assertTrue(inDialog.getWidth() > 0);
    }

    private static void choose(TrayIconPopupSimpleItem item) {
        // A disabled item fails the test, and its listeners are not called.
        assertTrue(item.name, item.enabled);
        // Tray items are not Swing components, so a menu choice is made by calling each registered
        // listener with the item's name as the command.
        for (int i = 0; i < item.listeners.size(); i++) {
            ((ActionListener) item.listeners.get(i)).actionPerformed(
                new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.name));
        }
    }

    @Test
    public void trayMenuListsTheSurfSetsAndItsItemsAct() throws Exception {
        // what initComponents does on Windows with the tray option on
        TrayIconMenu tray = new TrayIconMenu();
        frame.trayMenu = tray;
        tray.initTrayIcon(frame);
        assertTrue(tray.trayIcon.visible);
        // The third popup entry is the surf set submenu, listing the sets in the model's sorted
        // order.
        List items = tray.trayIcon.popup.items;
        TrayIconPopup sets = (TrayIconPopup) items.get(2);
        assertEquals("First", ((TrayIconPopupSimpleItem) sets.items.get(0)).name);
        assertEquals("Second", ((TrayIconPopupSimpleItem) sets.items.get(1)).name);
        // The entry for the current set, First, starts checked.
        assertTrue(tray.surfSetItems[0].checked);

        onEdt(new Choose((TrayIconPopupSimpleItem) sets.items.get(1)));
        assertSame(second, AppState.currentSurfSet);
        assertTrue(tray.surfSetItems[1].checked);
        assertFalse(tray.surfSetItems[0].checked);

        // Worked example: the fifth HTML interval entry sets 600000 ms, ten minutes, and becomes
        // the checked one.
        onEdt(new Choose(tray.htmlReloadItems[4]));
        assertEquals(600000L, second.htmlReloadTime);
        assertTrue(tray.htmlReloadItems[4].checked);

        onEdt(new Choose(tray.stopItem));
        assertFalse(second.online);
        assertTrue(tray.stopItem.checked);
        // The stop item takes the set offline and also clears the surf mode button on the bar,
        // keeping the tray and the bar in step.
        assertFalse(frame.surfModeButton.isSelected());

        onEdt(new Choose(tray.optionsItem));
        // Like the bar's options button, the tray item stays disabled while the dialog is open and
        // is enabled again by cancel.
        assertFalse(tray.optionsItem.enabled);
        onEdt(new Click(frame.optionsDialog.cancelButton));
        assertTrue(tray.optionsItem.enabled);

        // a click on the icon hides the window and the next one shows it again
        onEdt(new ClickIcon(tray.trayIcon));
        assertFalse(frame.isVisible());
        onEdt(new ClickIcon(tray.trayIcon));
        assertTrue(frame.isVisible());
        // a second instance finds this one through its window message
        assertEquals(4321, WindowsTrayIcon.sendWindowsMessage(WindowsTrayIcon.windowName, 1234));
    }

    static class Choose implements Runnable {
        final TrayIconPopupSimpleItem item;

        Choose(TrayIconPopupSimpleItem item) {
            this.item = item;
        }

        public void run() {
            choose(item);
        }
    }

    static class ClickIcon implements Runnable {
        final WindowsTrayIcon icon;

        ClickIcon(WindowsTrayIcon icon) {
            this.icon = icon;
        }

        public void run() {
            // Calls each listener registered on the icon with the command "click".
            for (int i = 0; i < icon.listeners.size(); i++) {
                ((ActionListener) icon.listeners.get(i)).actionPerformed(
                    new ActionEvent(icon, ActionEvent.ACTION_PERFORMED, "click"));
            }
        }
    }
}
