package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The mirror window and the background prefetch against a local site of three linked levels:
 * index.html links level2.html, which links level3.html; each page shows its own image.
 */
public class MirrorTest {

    private static HttpServer site;
    private static String root;
    private static boolean restricted;

    static class Site implements HttpHandler {
        public void handle(HttpExchange exchange) throws java.io.IOException {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            String type;
            if (path.endsWith(".gif")) {
                body = new byte[] {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ';'};
                type = "image/gif";
            } else if (path.equals("/") || path.startsWith("/level")) {
                int level = path.equals("/") ? 1 : path.charAt(6) - '0';
                StringBuffer page = new StringBuffer("<html><head><title>Level ").append(level)
                    .append("</title></head><body><img src='img").append(level).append(".gif'>");
                if (level < 3) {
                    page.append("<a href='level").append(level + 1).append(".html'>next</a>");
                }
                body = page.append("</body></html>").toString().getBytes("ISO-8859-1");
                type = "text/html; charset=ISO-8859-1";
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static class Start implements Runnable {
        MainFrame frame;
        SurfSettings set;

        Start(SurfSettings set) {
            this.set = set;
        }

        public void run() {
            // the window that the main window's mirror button opens
            frame = new MainFrame();
            frame.urlField.setText(root);
            frame.serverCombo.setSelectedItem(set);
            ((ChoiceModel) frame.levelCombo.getModel()).setSelectedValue(2);
            frame.toggleCheck.setSelected(true);
            frame.modeButtons[0].setSelected(true);
            frame.connectButton.doClick();
        }
    }

    @BeforeClass
    public static void startSite() throws Exception {
        ProxyFixture.start();
        // test code only: the edition flags under which the mirror and prefetch are offered
        restricted = LicenseManager.restrictedFeatures;
        LicenseManager.restrictedFeatures = true;
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", new Site());
        site.start();
        root = "http://127.0.0.1:" + site.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopSite() {
        site.stop(0);
        LicenseManager.restrictedFeatures = restricted;
    }

    private static boolean cached(SurfSettings set, String path) {
        return new HostUrl(root + path, set.folders, set.state).getFile().isFile();
    }

    @Test
    public void mirrorToDepthTwoStoresTwoLevelsAndListsThemInTheIndex() throws Exception {
        File base = Files.createTempDirectory("mirror").toFile();
        SurfSettings set = new SurfSettings("Mirror");
        set.folders = new File[] {new File(base, "cache")};
        set.stopped = true;   // images too
        AppState.projects.insertSorted(set);
        // the browser program that the index page is handed to records its URL
        File opened = new File(base, "opened.txt");
        File browser = new File(base, "browser.sh");
        FileOutputStream out = new FileOutputStream(browser);
        out.write(("#!/bin/sh\necho \"$1\" > " + opened.getAbsolutePath() + "\n").getBytes("ISO-8859-1"));
        out.close();
        browser.setExecutable(true);
        String browserPath = AppState.settings.proxyUser;
        AppState.settings.proxyUser = browser.getAbsolutePath();
        Start start = new Start(set);
        try {
            SwingUtilities.invokeAndWait(start);
            for (int i = 0; i < 400 && !(start.frame.connectButton.isEnabled() && opened.length() > 0); i++) {
                Thread.sleep(50);
            }
        } finally {
            AppState.settings.proxyUser = browserPath;
            AppState.projects.removeItemAt(AppState.projects.indexOfItem(set));
        }
        assertTrue(start.frame.connectButton.isEnabled());
        assertTrue(cached(set, ""));
        assertTrue(cached(set, "img1.gif"));
        assertTrue(cached(set, "level2.html"));
        assertTrue(cached(set, "img2.gif"));
        assertFalse(cached(set, "level3.html"));

        // the index page is opened under the URL that maps to the file it was written to
        String url = new String(Files.readAllBytes(opened.toPath()), "ISO-8859-1").trim();
        File index = new HostUrl(url, set.folders, set.state).getFile();
        assertEquals("index.html", index.getName());
        String text = new String(Files.readAllBytes(index.toPath()), "ISO-8859-1");
        assertTrue(text.indexOf("<a href='" + root + "' target='_mirror'>Level 1</a>") >= 0);
        assertTrue(text.indexOf("'>Level 2</a>") >= 0);
        assertTrue(text.indexOf(root + "img1.gif") >= 0);
        assertTrue(text.indexOf(root + "img2.gif") >= 0);
        assertTrue(text.indexOf("level3") == -1);
        SwingUtilities.invokeAndWait(new OptionsDialogTest.Close(start.frame));
    }

    @Test
    public void queueHoldsOneTaskPerUrlAndGivesUpTheOneABrowserAsksFor() throws Exception {
        SurfSettings set = ProxyFixture.profile;
        StatsSource queue = new StatsSource();
        java.util.List links = new java.util.ArrayList();
        links.add(new HostUrl(root + "level2.html", set.folders, set.state));
        links.add(new HostUrl(root + "img2.gif", set.folders, set.state));
        queue.enqueue(links, root, set, 1, true);
        links.remove(1);
        links.add(new HostUrl(root + "level3.html", set.folders, set.state));
        queue.enqueue(links, root + "level2.html", set, 0, false);
        assertEquals(3, queue.size());
        // the first task for an address stays
        DownloadTask task = (DownloadTask) queue.tasks.get(root + "level2.html");
        assertEquals(1, task.getDepth());
        assertEquals(root, task.getGroup());
        // the proxy takes a URL out of the queue when the browser asks for it itself
        queue.remove(new HostUrl(root + "img2.gif", set.folders, set.state).getUrl());
        assertEquals(2, queue.size());
    }

    @Test
    public void prefetchFetchesTheLinksOfASentPageAndTheCountReturnsToZero() throws Exception {
        SurfSettings set = ProxyFixture.profile;
        boolean online = set.online, recursive = set.recursive;
        int depth = set.errorCount;
        // a set that is online, stores pages and follows their links one level
        set.online = true;
        set.recursive = true;
        set.errorCount = 1;
        try {
            String answer = ProxyFixture.get(root);
            assertTrue(answer.startsWith("HTTP/1.1 200") || answer.startsWith("HTTP/1.0 200"));
            for (int i = 0; i < 400 && !(cached(set, "level2.html") && cached(set, "img1.gif")
                && AppState.taskQueue.size() == 0); i++) {
                Thread.sleep(50);
            }
        } finally {
            set.online = online;
            set.recursive = recursive;
            set.errorCount = depth;
        }
        assertTrue(cached(set, ""));
        assertTrue(cached(set, "level2.html"));
        assertTrue(cached(set, "img1.gif"));
        assertFalse(cached(set, "level3.html"));
        assertEquals(0, AppState.taskQueue.size());
        assertEquals(0, AppState.taskQueue.activeCount);
    }
}
