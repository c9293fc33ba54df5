/*
 * Runs the mirror window and the prefetch queue against a local HttpServer site through the shared
 * proxy started by ProxyFixture. The checks cover which pages land in the cache folders, what the
 * generated index page lists and what the online history file records. cached is the common check:
 * it maps a site path through HostUrl to the file the set's folders would hold. Two tests drive
 * MirrorFrame on the event thread and poll until its start button is enabled again; the others use
 * TaskQueue directly. startSite turns the restricted-features flag on for the whole class, and
 * stopSite puts back the earlier value.
 */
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
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The mirror window and the background prefetch against a local site of three linked levels:
 * index.html links level2.html, which links level3.html; each page shows its own image. The
 * index also links a page without title whose address holds a quote, and "moved" redirects to
 * level3.html.
 */
public class MirrorTest {

    /**
     * Bound to loopback on a port the system picks; root holds its base URL, which ends in "/".
     */
    private static HttpServer site;
    private static String root;
    /**
     * The flag's value before this class, put back by stopSite.
     */
    private static boolean restricted;

    static class Site implements HttpHandler {
        public void handle(HttpExchange exchange) throws java.io.IOException {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            String type;
            // Every .gif path gets the same small fixed body, served as image/gif.
            if (path.endsWith(".gif")) {
                body = new byte[] {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ';'};
                type = "image/gif";
            } else if (path.equals("/") || path.startsWith("/level")) {
                // Worked example: in "/level2.html" the character at index 6 is '2', giving level
                // 2; "/" is level 1.
                int level = path.equals("/") ? 1 : path.charAt(6) - '0';
                StringBuffer page = new StringBuffer("<html><head><title>Level ").append(level)
                    .append("</title></head><body><img src='img").append(level).append(".gif'>");
                // Only levels 1 and 2 link onward, so level 3 is reached only at a depth of three.
                if (level < 3) {
                    page.append("<a href='level").append(level + 1).append(".html'>next</a>");
                }
                if (level == 1) {
                    // Only the index links this page, whose address contains a quote character.
                    page.append("<a href=\"it's.html\">quote</a>");
                }
                body = page.append("</body></html>").toString().getBytes("ISO-8859-1");
                type = "text/html; charset=ISO-8859-1";
            } else if (path.equals("/it's.html")) {
                body = "<html><body>no title</body></html>".getBytes("ISO-8859-1");
                type = "text/html";
            } else if (path.equals("/moved")) {
                // A 302 to the absolute level 3 URL; the length -1 sends headers without a body.
                exchange.getResponseHeaders().set("Location", root + "level3.html");
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
                return;
            } else {
                // Any other path gets a 404 with no body.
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
        MirrorFrame frame;
        SurfSettings set;
        String url;
        int level;
        boolean index;

        Start(SurfSettings set, String url, int level, boolean index) {
            this.set = set;
            this.url = url;
            this.level = level;
            this.index = index;
        }

        public void run() {
            // the window that the main window's mirror button opens
            frame = new MirrorFrame();
            frame.urlField.setText(url);
            frame.surfSetCombo.setSelectedItem(set);
            ((ChoiceModel) frame.levelCombo.getModel()).setSelectedValue(level);
            frame.indexPageCheck.setSelected(index);
            // Selects the first of the index-name options before starting.
            frame.indexNameButtons[0].setSelected(true);
            // The click only starts the mirror; the work continues in the background, so callers
            // poll until the start button is enabled again.
            frame.startButton.doClick();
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
        // True only once the page has been written to the file HostUrl maps the URL to, given the
        // set's folders and filter settings.
        return new HostUrl(root + path, set.folders, set.filterSettings).getFile().isFile();
    }

    @Test
    public void mirrorToDepthTwoStoresTwoLevelsAndListsThemInTheIndex() throws Exception {
        File base = Files.createTempDirectory("mirror").toFile();
        SurfSettings set = new SurfSettings("Mirror");
        // A single cache folder, so every stored page lands under one directory.
        set.folders = new File[] {new File(base, "cache")};
        set.frettLinkImg = true;   // images too
        // Added to the global list so the mirror window's combo can select it; it is removed again
        // in finally.
        AppState.surfSets.insertSorted(set);
        // the browser program that the index page is handed to records its URL
        File opened = new File(base, "opened.txt");
        File browser = new File(base, "browser.sh");
        FileOutputStream out = new FileOutputStream(browser);
        out.write(("#!/bin/sh\necho \"$1\" > " + opened.getAbsolutePath() + "\n").getBytes("ISO-8859-1"));
        out.close();
        browser.setExecutable(true);
        String browserPath = AppState.settings.browserPath;
        AppState.settings.browserPath = browser.getAbsolutePath();
        Start start = new Start(set, root, 2, true);
        try {
            SwingUtilities.invokeAndWait(start);
            // Polls for up to 400 × 50 ms until the run has ended and the browser script has
            // written the URL.
            for (int i = 0; i < 400 && !(start.frame.startButton.isEnabled() && opened.length() > 0); i++) {
                Thread.sleep(50);
            }
        } finally {
            AppState.settings.browserPath = browserPath;
            AppState.surfSets.removeItemAt(AppState.surfSets.indexOfItem(set));
        }
        assertTrue(start.frame.startButton.isEnabled());
        // Depth 2 stores the index and level 2 with their images, but not level 3.
        assertTrue(cached(set, ""));
        assertTrue(cached(set, "img1.gif"));
        assertTrue(cached(set, "level2.html"));
        assertTrue(cached(set, "img2.gif"));
        assertFalse(cached(set, "level3.html"));

        // the index page is opened under the URL that maps to the file it was written to
        String url = new String(Files.readAllBytes(opened.toPath()), "ISO-8859-1").trim();
        File index = new HostUrl(url, set.folders, set.filterSettings).getFile();
        assertEquals("index.html", index.getName());
        String text = new String(Files.readAllBytes(index.toPath()), "ISO-8859-1");
        // Each page is listed by its absolute URL with target _mirror and its title as the link
        // text.
        assertTrue(text.indexOf("<a href='" + root + "' target='_mirror'>Level 1</a>") >= 0);
        assertTrue(text.indexOf("'>Level 2</a>") >= 0);
        assertTrue(text.indexOf(root + "img1.gif") >= 0);
        assertTrue(text.indexOf(root + "img2.gif") >= 0);
        // Level 3 appears nowhere in the index, not even as a link.
        assertTrue(text.indexOf("level3") == -1);
        // a page without title is listed under its address, which stays whole in the link
        String quoted = root + "it&#39;s.html";
        // The quote is written as &#39; in both the href and the text, so the address stays whole.
        assertTrue(text.indexOf("<a href='" + quoted + "' target='_mirror'>" + quoted + "</a>") >= 0);
        SwingUtilities.invokeAndWait(new OptionsDialogTest.Close(start.frame));
    }

    private static String onlineHistory() throws Exception {
        // The history file named "online" in the data directory's history folder; the tests read
        // only what was appended after they started.
        File file = new File(AppState.dataDir, PathConstants.historyDir + "online");
        return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
    }

    @Test
    public void mirrorNotesARedirectOnceForTheAddressThatGaveIt() throws Exception {
        SurfSettings set = new SurfSettings("Redirect");
        set.folders = new File[] {Files.createTempDirectory("redirect").toFile()};
        AppState.surfSets.insertSorted(set);
        // Depth 1 and no index: one fetch of an address that redirects.
        Start start = new Start(set, root + "moved", 1, false);
        int before = onlineHistory().length();
        try {
            SwingUtilities.invokeAndWait(start);
            for (int i = 0; i < 400 && !start.frame.startButton.isEnabled(); i++) {
                Thread.sleep(50);
            }
        } finally {
            AppState.surfSets.removeItemAt(AppState.surfSets.indexOfItem(set));
        }
        assertTrue(cached(set, "level3.html"));
        // Cut at the length taken before the run, so only this run's entries are searched.
        String online = onlineHistory().substring(before);
        // An entry is "u" plus the URL and a newline; the next line must be "t302".
        String entry = "u" + root + "moved\n";
        int at = online.indexOf(entry);
        assertTrue(online.startsWith("t302", at + entry.length()));
        // No second entry for the same address after the first one.
        assertEquals(-1, online.indexOf(entry, at + 1));
        assertEquals(-1, online.indexOf("u" + root + "level3.html\nt302"));
        SwingUtilities.invokeAndWait(new OptionsDialogTest.Close(start.frame));
    }

    @Test
    public void queueHoldsOneTaskPerUrlAndGivesUpTheOneABrowserAsksFor() throws Exception {
        SurfSettings set = ProxyFixture.profile;
        TaskQueue queue = new TaskQueue();
        java.util.List links = new java.util.ArrayList();
        links.add(new HostUrl(root + "level2.html", set.folders, set.filterSettings));
        links.add(new HostUrl(root + "img2.gif", set.folders, set.filterSettings));
        // Two links at depth 1 with root as referer, followed by level 2 again and level 3 at
        // depth 0.
        queue.enqueue(links, root, set, 1, true);
        links.remove(1);
        links.add(new HostUrl(root + "level3.html", set.folders, set.filterSettings));
        queue.enqueue(links, root + "level2.html", set, 0, false);
        // Three tasks, not four, because the repeated level 2 link is not added again.
        assertEquals(3, queue.size());
        // the first task for an address stays
        DownloadTask task = (DownloadTask) queue.tasks.get(root + "level2.html");
        assertEquals(1, task.getDepth());
        assertEquals(root, task.getReferer());
        // the proxy takes a URL out of the queue when the browser asks for it itself
        queue.remove(new HostUrl(root + "img2.gif", set.folders, set.filterSettings).getUrl());
        assertEquals(2, queue.size());
    }

    @Test
    public void prefetchFetchesTheLinksOfASentPageAndTheCountReturnsToZero() throws Exception {
        SurfSettings set = ProxyFixture.profile;
        // The shared profile is changed, so its three values are saved here and put back in
        // finally.
        boolean online = set.online, recursive = set.storeEnabled;
        int depth = set.frettDepth;
        // a set that is online, stores pages and follows their links one level
        set.online = true;
        set.storeEnabled = true;
        set.frettDepth = 1;
        try {
            String answer = ProxyFixture.get(root);
            // The status line may come back as HTTP/1.1 or HTTP/1.0.
            assertTrue(answer.startsWith("HTTP/1.1 200") || answer.startsWith("HTTP/1.0 200"));
            // Polls until the linked page and the image are cached and the queue is empty with no
            // task still running.
            for (int i = 0; i < 400 && !(cached(set, "level2.html") && cached(set, "img1.gif")
                && AppState.taskQueue.size() == 0 && AppState.taskQueue.activeCount == 0); i++) {
                Thread.sleep(50);
            }
        } finally {
            set.online = online;
            set.storeEnabled = recursive;
            set.frettDepth = depth;
        }
        assertTrue(cached(set, ""));
        assertTrue(cached(set, "level2.html"));
        assertTrue(cached(set, "img1.gif"));
        // Depth 1 follows only the index's own links, so level 3 is not fetched.
        assertFalse(cached(set, "level3.html"));
        assertEquals(0, AppState.taskQueue.size());
        assertEquals(0, AppState.taskQueue.activeCount);
    }

    @Test
    public void prefetchRenewsAStaleCopyCutShortAndNotesAFreshCopyItKeeps() throws Exception {
        SurfSettings set = new SurfSettings("Prefetch");
        set.folders = new File[] {Files.createTempDirectory("prefetch").toFile()};
        // a copy of level 3 from two hours ago whose stored answer lost its last bytes
        File stale = ProxyFixture.cache(set.folders[0], root + "level3.html", "text/html", "old");
        RandomAccessFile cut = new RandomAccessFile(stale, "rw");
        // The last 3 bytes are cut, and its time is set back 7200000 ms, two hours.
        cut.setLength(stale.length() - 3);
        cut.close();
        stale.setLastModified(System.currentTimeMillis() - 7200000L);
        // a fresh copy of level 2, which a worker keeps as its first task; "moved" redirects
        ProxyFixture.cache(set.folders[0], root + "level2.html", "text/html", "kept");
        java.util.List links = new java.util.ArrayList();
        links.add(new HostUrl(root + "level3.html", set.folders, set.filterSettings));
        links.add(new HostUrl(root + "level2.html", set.folders, set.filterSettings));
        links.add(new HostUrl(root + "moved", set.folders, set.filterSettings));
        int before = onlineHistory().length();
        // Depth 0 with no index: only the three listed links are fetched.
        AppState.taskQueue.enqueue(links, root, set, 0, false);
        AppState.taskQueue.startWorkers(0);
        // Polls while any worker is still busy.
        for (int i = 0; i < 400 && AppState.taskQueue.activeCount > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, AppState.taskQueue.activeCount);
        // The cut copy was fetched again and now holds level 3's title.
        assertTrue(new String(Files.readAllBytes(stale.toPath()), "ISO-8859-1").indexOf("Level 3") >= 0);
        String online = onlineHistory().substring(before);
        // Level 2 is noted in the history even though its fresh copy is kept.
        assertTrue(online.indexOf("u" + root + "level2.html\n") >= 0);
        // the redirect is noted for the address that gave it, not for its target
        assertEquals(-1, online.indexOf("u" + root + "level3.html\nt302"));
    }
}
