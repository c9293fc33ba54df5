/*
 * Drives the setup wizard from the test thread along the routes a new user takes. startWizard runs
 * StartupTest.Start on a daemon thread with a fresh temporary path plus any extra settings, then
 * waits for the WizardDialog to appear. The helpers post clicks to the event thread, wait for
 * currentPage to reach a given page, and answer the question dialogs the wizard owns. Each test
 * ends by checking the page reached, the running proxy, the registration server's refusal count or
 * the settings the wizard saved; tearDown disposes the wizard and stops the server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import registrationserver.RegistrationServer;

/**
 * The setup wizard's routes, started as a new user would: Launcher.start with an empty base
 * folder opens WizardDialog, and the tests press its buttons.
 */
public class WizardRoutesTest {

    /**
     * Set by each test so tearDown can dispose it.
     */
    private WizardDialog wizard;
    private RegistrationServer server;

    private WizardDialog startWizard(String[] args) throws Exception {
        // One slot for the path line plus one for each extra argument; each line is split at '='.
        QueryParams params = new QueryParams(args.length + 1);
        params.parseLine("path=" + Files.createTempDirectory("wizard").toFile().getAbsolutePath(), '=');
        for (int i = 0; i < args.length; i++) {
            params.parseLine(args[i], '=');
        }
        // the program's start blocks on the modal wizard
        Thread start = new Thread(new StartupTest.Start(params, null));
        // Daemon, so a start still blocked on the wizard does not keep the test run alive.
        start.setDaemon(true);
        start.start();
        return (WizardDialog) StartupTest.waitFor(WizardDialog.class);
    }

    private void waitForPage(int page) throws Exception {
        // Polls every 100 ms for up to 30 seconds, then flushes the queue so events queued by the
        // page switch are handled before the assertion.
        for (int i = 0; i < 300 && wizard.currentPage != page; i++) {
            Thread.sleep(100);
        }
        flush();
        assertEquals(page, wizard.currentPage);
    }

    private void click(AbstractButton button) throws Exception {
        // invokeLater rather than invokeAndWait, because a click that opens a modal question
        // dialog would hold invokeAndWait until that dialog closed; the flush afterwards still
        // returns, since a modal dialog keeps dispatching the queue.
        SwingUtilities.invokeLater(new MainWindowTest.Click(button));
        flush();
    }

    /**
     * Returns once the event queue has handled what was queued before.
     */
    private static void flush() throws Exception {
        SwingUtilities.invokeAndWait(new MainWindowTest.Marker());
    }

    private void next(int expectedPage) throws Exception {
        click(wizard.nextButton);
        waitForPage(expectedPage);
    }

    /**
     * Presses the option of the question dialog that the wizard shows on top of itself.
     */
    private void answer(int option) throws Exception {
        // Up to 100 tries 100 ms apart; owned windows are scanned from the last, and the first
        // showing JDialog is taken as the question.
        for (int i = 0; i < 100; i++) {
            Window[] windows = wizard.getOwnedWindows();
            for (int j = windows.length; j-- > 0; ) {
                if (windows[j] instanceof JDialog && windows[j].isShowing()) {
                    JOptionPane pane = (JOptionPane) find(windows[j], JOptionPane.class);
                    // option counts the pane's buttons in component order from 0, so option 1
                    // presses the second button found.
                    click((AbstractButton) find(pane, AbstractButton.class, option));
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no question was asked");
    }

    static Component find(Component root, Class type) {
        return find(root, type, 0);
    }

    /**
     * Matches still to skip before search returns one; find sets it and search counts it down, so
     * it is shared by every call.
     */
    private static int found;

    private static Component find(Component root, Class type, int index) {
        found = index;
        return search(root, type);
    }

    private static Component search(Component c, Class type) {
        // Depth-first, parent before children: the post-decrement matches when the count was 0, so
        // with index 1 the first match is skipped and the second is returned.
        if (type.isInstance(c) && found-- == 0) {
            return c;
        }
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                Component result = search(children[i], type);
                if (result != null) {
                    return result;
                }
            }
        }
        // null when the subtree holds too few matches.
        return null;
    }

    /**
     * Welcome, licence agreement (accepted), licence choice.
     */
    private void toLicenceChoice() throws Exception {
        // Page 0, then page 1, where the licence must be accepted before moving on to page 2.
        waitForPage(0);
        next(1);
        click(((LicenseAgreementPage) wizard.pages[1]).acceptRadio);
        next(2);
    }

    @After
    public void tearDown() throws Exception {
        // A finished route has already disposed the wizard; otherwise it is disposed here.
        if (wizard != null && wizard.isDisplayable()) {
            wizard.dispose();
        }
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void privateUseFinishesAndStartsTheProxy() throws Exception {
        // Binds port 0 to learn a free port, then closes it so the program can listen there as its
        // proxy port.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        wizard = startWizard(new String[] {"proxyPort=" + port});
        toLicenceChoice();
        // A new user's choice page preselects private use without registering.
        assertTrue(((LicenseChoicePanel) wizard.pages[2]).continueRadio.isSelected());
        // With continue selected the route runs through pages 10 and 11; the last Next asks a
        // question, which is answered with its second option.
        next(10);
        next(11);
        click(wizard.nextButton);
        answer(1);
        // Waits up to 30 seconds for the main window; after that the wizard must be gone and a
        // socket to the configured proxy host and port must connect.
        for (int i = 0; i < 300 && !(AppState.mainFrame != null && AppState.mainFrame.isShowing()); i++) {
            Thread.sleep(100);
        }
        assertFalse(wizard.isDisplayable());
        assertTrue(AppState.mainFrame.isShowing());
        new Socket(AppState.settings.proxyHost, AppState.settings.proxyPort).close();
    }

    @Test
    public void registrationFormHoldsOnAnInvalidEmail() throws Exception {
        wizard = startWizard(new String[0]);
        toLicenceChoice();
        click(((LicenseChoicePanel) wizard.pages[2]).privateRadio);
        next(3);
        RegistrationFormPanel form = (RegistrationFormPanel) wizard.pages[3];
        // This address keeps Next off, and clicking it anyway stays on page 3; the same address
        // ending in .org turns Next on.
        SwingUtilities.invokeAndWait(new OptionsDialogTest.Type(form.emailField, "someone@example"));
        assertFalse(wizard.nextButton.isEnabled());
        click(wizard.nextButton);
        waitForPage(3);
        SwingUtilities.invokeAndWait(new OptionsDialogTest.Type(form.emailField, "someone@example.org"));
        assertTrue(wizard.nextButton.isEnabled());
    }

    @Test
    public void refusedActivationEndsOnTheFailurePage() throws Exception {
        server = new RegistrationServer(0);
        // A port learned and closed at once, so connections to it are refused and the activation
        // through the upstream proxy fails before reaching the server.
        ServerSocket closed = new ServerSocket(0);
        int closedPort = closed.getLocalPort();
        closed.close();
        // The surf set's upstream proxy starts on a port where nothing listens.
        wizard = startWizard(new String[] {"isProxyHttp=yes", "proxyHttpHost=127.0.0.1",
            "proxyHttpPort=" + closedPort});
        toLicenceChoice();
        click(((LicenseChoicePanel) wizard.pages[2]).privateRadio);
        next(3);
        RegistrationFormPanel form = (RegistrationFormPanel) wizard.pages[3];
        SwingUtilities.invokeAndWait(new OptionsDialogTest.Type(form.firstNameField, "Ann"));
        SwingUtilities.invokeAndWait(new OptionsDialogTest.Type(form.lastNameField, "Smith"));
        SwingUtilities.invokeAndWait(new OptionsDialogTest.Type(form.emailField, "ann@example.org"));
        click(wizard.nextButton);
        answer(1);
        waitForPage(6);
        // Zero refusals: the failed activation never reached the registration server.
        assertEquals(0, server.refused);
        // The page is shown from the activation's thread; its message must still be laid out.
        RegisterPanel failure = (RegisterPanel) wizard.pages[6];
        // A positive height shows that the message pane was laid out.
        assertTrue(failure.infoPane.getHeight() > 0);

        // The failure page leads to the proxy page, which is pointed at the stand-in.
        click(failure.proxyButton);
        next(7);
        ProxyPage proxy = (ProxyPage) wizard.pages[7];
        // Pointing the proxy page at the server lets the next activation reach it: the server
        // refuses it once, the wizard returns to page 6 with -403 in result, and the surf set's
        // HTTP proxy port now holds the server's port.
        SwingUtilities.invokeAndWait(new OptionsDialogTest.Type(proxy.portField, Integer.toString(server.getPort())));
        click(wizard.nextButton);
        waitForPage(6);
        assertTrue(failure.infoPane.getHeight() > 0);
        assertEquals(1, server.refused);
        assertEquals(Integer.valueOf(-403), wizard.result);
        assertEquals(server.getPort(), AppState.currentSurfSet.proxyHttpPort);
    }
}
