/*
 * Sends plain HTTP requests through the proxy that ProxyFixture starts before each test and checks
 * the pages that come back. The edition flags, the fixture's surf set, its filter settings and the
 * access settings are static state that every test shares. So each test sets what it needs and
 * puts surf set and settings changes back in a finally block. The edition flags are never reset,
 * so every test whose result depends on the edition sets it first. Tests that need the web start a
 * local HttpServer and point the surf set at it, either as the upstream proxy or by going online.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The pages the proxy serves itself, tried through the running proxy: the cache browser, the own
 * pages, the history logs with the offline diary, the URL filter and the access control.
 */
public class ProxyPagesTest {

  @Before
  public void startProxy() throws Exception {
    // start() builds the proxy only once per JVM, but on every call it puts back fresh global
    // settings and the server socket that an earlier test may have changed.
    ProxyFixture.start();
  }

  /**
   * The four LicenseManager flags switch together: true turns on proEdition and restrictedFeatures
   * and turns off the standard and plus flags, and false does the reverse.
   */
  private static void setEdition(boolean pro) {
    LicenseManager.standardEdition = !pro;
    LicenseManager.plusEdition = !pro;
    LicenseManager.restrictedFeatures = pro;
    LicenseManager.proEdition = pro;
  }

  @Test
  public void cacheBrowserListsCachedHostsAndFilesAndAFilterWordNarrowsThem() throws Exception {
    setEdition(true);
    // Stores three pages on two hosts, one of them inside a subfolder, so the host list and the
    // file list each have something to narrow.
    ProxyFixture.cache("http://www.example.com/news/today.html", "text/html", "<html>today</html>");
    ProxyFixture.cache("http://www.example.com/about.html", "text/html", "<html>about</html>");
    ProxyFixture.cache("http://shop.otherhost.org/", "text/html", "<html>shop</html>");

    String index = ProxyFixture.get("http://ls/");
    assertTrue(index, index.indexOf("http://www.example.com/ls") != -1);
    assertTrue(index, index.indexOf("http://shop.otherhost.org/ls") != -1);
    String filtered = ProxyFixture.get("http://ls/?q=otherh");
    assertTrue(filtered, filtered.indexOf("http://shop.otherhost.org/ls") != -1);
    assertFalse(filtered, filtered.indexOf("www.example.com") != -1);

    // A host's /ls lists its cached files, and the query word news leaves today.html but removes
    // /about.html.
    String files = ProxyFixture.get("http://www.example.com/ls");
    assertTrue(files, files.indexOf("/news/today.html") != -1 && files.indexOf("/about.html") != -1);
    String news = ProxyFixture.get("http://www.example.com/ls?news");
    assertTrue(news, news.indexOf("/news/today.html") != -1);
    assertFalse(news, news.indexOf("/about.html") != -1);

    // d= with a domain answers with a redirect to the listing of the matching cached host; the
    // answer is lowercased so the header name matches in any case.
    String jump = ProxyFixture.get("http://ls/?d=otherhost.org").toLowerCase();
    assertTrue(jump, jump.indexOf("location: http://shop.otherhost.org/ls") != -1);
  }

  @Test
  public void ownPagesServeImagesStylesDocumentationAndSurfSets() throws Exception {
    // Images and style sheets come from the program's own resources, each recognised by a GIF
    // header or a selector it contains.
    assertTrue(ProxyFixture.get("http://vendor.example/18.gif").indexOf("GIF89a") != -1);
    assertTrue(ProxyFixture.get("http://vendor.example/1.css").indexOf("#headline") != -1);
    assertTrue(ProxyFixture.get("http://vendor.example/lss.css").indexOf("#content") != -1);

    // Documentation is read from documentation/en under the base folder, so the test writes a help
    // page there before it asks for it.
    File doc = new File(ProxyFixture.base, "documentation/en/help.html");
    doc.getParentFile().mkdirs();
    FileOutputStream out = new FileOutputStream(doc);
    out.write("<html>help text</html>".getBytes("ISO-8859-1"));
    out.close();
    String help = ProxyFixture.get("http://documentation.vendortools.com.example/WebAssistant/en/help.html");
    assertTrue(help, help.indexOf("help text") != -1);

    // The surf set page shows the fixture's surf set name in bold together with its cache folder.
    String surfSets = ProxyFixture.get("http://vendor.example/WebAssistant/search/surfSet.html");
    assertTrue(surfSets, surfSets.indexOf("<b>test</b>") != -1 && surfSets.indexOf(ProxyFixture.cache.toString()) != -1);
  }

  @Test
  public void vendorFormsArePrefilledAndTheHtmlCheckShowsAFetchedPage() throws Exception {
    // the web, reached through the surf set's upstream HTTP proxy: one local server for all hosts
    HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // A single local server answers every path: a contact form for paths ending in contact.html
    // and a plain page for all others. Because the surf set uses it as upstream HTTP proxy,
    // requests for any host reach it.
    web.createContext("/", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        String body = exchange.getRequestURI().getPath().endsWith("contact.html")
            ? "<html><form><input type='text' name='firstName'><input type='hidden' name='wa'>"
              + "<select name='title'><option value='Mr.'>Mr.</option><option value='Mrs.'>Mrs.</option></select></form></html>"
            : "<html><body><p>page to check</body></html>";
        byte[] bytes = body.getBytes("ISO-8859-1");
        exchange.getResponseHeaders().add("Content-Type", "text/html");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
      }
    });
    web.start();
    // This surf set object lives across tests, so its upstream proxy is switched off again in
    // finally.
    SurfSettings profile = ProxyFixture.profile;
    profile.proxyHttpEnabled = true;
    profile.proxyHttpHost = "127.0.0.1";
    profile.proxyHttpPort = web.getAddress().getPort();
    // The licence data supplies the values the proxy writes into the fetched form: the first name
    // goes into the text field and the salutation marks the Mrs. option as selected.
    LicenseManager.licenseData.setFirstName("Ada");
    LicenseManager.licenseData.setSalutation("Mrs.");
    try {
      String form = ProxyFixture.get("http://vendor.example/WebAssistant/contact.html");
      assertTrue(form, form.indexOf("Ada") != -1);
      assertTrue(form, form.indexOf("2005/240") != -1);
      assertTrue(form, form.matches("(?s).*<option[^>]*value=.Mrs\\..[^>]*selected.*"));

      // The HTML check fetches the percent-encoded url parameter through the upstream server and
      // shows the page along with a field named url.
      String check = ProxyFixture.get("http://vendor.example/WebAssistant/htmlValidator.html?url=http%3A%2F%2Fwww.example.com%2Fcheck.html");
      assertTrue(check, check.indexOf("page to check") != -1);
      assertTrue(check, check.indexOf("name='url'") != -1);
      // A quote in the checked URL comes back as &#39; inside the single-quoted value, so the
      // attribute is not cut short.
      String quoted = ProxyFixture.get("http://vendor.example/WebAssistant/htmlValidator.html?url=http%3A%2F%2Fwww.example.com%2Fit%27s.html");
      assertTrue(quoted, quoted.indexOf("value='http://www.example.com/it&#39;s.html'") != -1);
    } finally {
      profile.proxyHttpEnabled = false;
      web.stop(0);
    }
  }

  @Test
  public void historyLogsVisitedPagesAndTheOfflineDiaryReplaysAnEntry() throws Exception {
    setEdition(true);
    // The page is served from the cache, and because the fixture sets logOnline, the fetch also
    // enters it in the online log.
    ProxyFixture.cache("http://www.example.com/visited.html", "text/html", "<html>visited page</html>");
    assertTrue(ProxyFixture.get("http://www.example.com/visited.html").indexOf("visited page") != -1);
    String online = ProxyFixture.get("http://history.example/WebAssistant/history/online.html");
    assertTrue(online, online.indexOf("http://www.example.com/visited.html") != -1);
    // the options' history page links each log at an address that answers with that log
    OptionsDialog options = new OptionsDialog(null);
    // Takes the history panel, the second child of the tree root's first child; getPanel() fills
    // the text fields that hold one link per log.
    UrlHistoryPanel shown = (UrlHistoryPanel) ((SettingsNode) options.tree.getModel().getRoot()).childNodes[0].childNodes[1];
    shown.getPanel();
    options.dispose();
    // Group 2 is the log's name. Each of the three linked logs must answer with a delete link made
    // of that name plus DEL.html.
    Matcher link = Pattern.compile("href=\"([^\"]*/(\\w+)\\.html)\"").matcher(shown.onlineText.getText() + shown.notFoundText.getText() + shown.offlineText.getText());
    for (int i = 0; i < 3; i++) {
      assertTrue(link.find());
      assertTrue(link.group(1), ProxyFixture.get(link.group(1)).indexOf("href='" + link.group(2) + "DEL.html'") != -1);
    }

    // The url parameter adds an entry to the offline diary, and the answer carries entry 61 of the
    // text table.
    String added = ProxyFixture.get("http://history.example/WebAssistant/history/offline.html?url=http://www.example.com/later.html");
    assertTrue(added, added.indexOf(HtmlPages.getStringDefault(61)) != -1);
    String diary = ProxyFixture.get("http://history.example/WebAssistant/history/offline.html");
    // The diary lists each entry as a link offline?<number> before its URL. The number is kept so
    // the entry can be replayed.
    Matcher entry = Pattern.compile("offline\\?(\\d+)>http://www.example.com/later.html<").matcher(diary);
    assertTrue(diary, entry.find());
    // The page is cached only after it was entered in the diary, so the replay serves it from the
    // cache.
    ProxyFixture.cache("http://www.example.com/later.html", "text/html", "<html>later page</html>");
    String replay = ProxyFixture.get("http://history.example/WebAssistant/history/offline?" + entry.group(1));
    assertTrue(replay, replay.indexOf("later page") != -1);
    // offlineDEL.html empties the diary and redirects to the diary page, which then no longer
    // lists later.html.
    String cleared = ProxyFixture.get("http://history.example/WebAssistant/history/offlineDEL.html").toLowerCase();
    assertTrue(cleared, cleared.indexOf("location: http://history.example/webassistant/history/offline.html") != -1);
    assertFalse(ProxyFixture.get("http://history.example/WebAssistant/history/offline.html").indexOf("later.html") != -1);

    // below the edition that has them, the history pages show the info page
    setEdition(false);
    // With the pro flags off, the history page shows text entry 60 in place of the logged pages.
    String gated = ProxyFixture.get("http://history.example/WebAssistant/history/online.html");
    assertTrue(gated, gated.indexOf(HtmlPages.getStringDefault(60)) != -1);
    assertFalse(gated, gated.indexOf("visited.html") != -1);
  }

  @Test
  public void theNotFoundLogShowsRequestAndAnswerHeadsAsText() throws Exception {
    setEdition(true);
    // This server answers 404 with a Link header and no body, since length -1 sends none.
    HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    web.createContext("/", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().add("Link", "<http://www.example.com/next.html>; rel=next");
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
      }
    });
    web.start();
    // Going online makes the proxy forward the request to the local server; finally turns it back
    // to offline.
    ProxyFixture.profile.online = true;
    try {
      // The & in the query has to show in the log escaped as &amp;.
      String missing = "http://127.0.0.1:" + web.getAddress().getPort() + "/missing.html?a=1&b=2";
      assertTrue(ProxyFixture.get(missing).indexOf(" 404") != -1);
      String log = ProxyFixture.get("http://history.example/WebAssistant/history/fileNotFound.html");
      // The not-found log shows the request line and the answer's headers. The header appears with
      // a lowercased name and escaped angle brackets.
      assertTrue(log, log.indexOf("<td nowrap>GET " + missing.replaceAll("&", "&amp;") + " HTTP/1.0<br>") != -1);
      assertTrue(log, log.indexOf("link: &lt;http://www.example.com/next.html&gt;; rel=next<br>") != -1);
    } finally {
      ProxyFixture.profile.online = false;
      web.stop(0);
    }
  }

  @Test
  public void urlFilterStopsAListedDomainAndLetsOthersPass() throws Exception {
    ProxyFixture.cache("http://www.blocked.net/page.html", "text/html", "<html>blocked page</html>");
    ProxyFixture.cache("http://www.example.com/free.html", "text/html", "<html>free page</html>");
    FilterSettings filter = ProxyFixture.profile.filterSettings;
    filter.urlFilterEnabled = true;
    filter.urlFilters[0] = new String[] {"blocked"};
    try {
      String stopped = ProxyFixture.get("http://www.blocked.net/page.html");
      // The status line is accepted with either HTTP version.
      assertTrue(stopped, stopped.startsWith("HTTP/1.1 404") || stopped.startsWith("HTTP/1.0 404"));
      assertTrue(stopped, stopped.indexOf(HtmlPages.getStringDefault(85)) != -1);
      assertFalse(stopped, stopped.indexOf("blocked page") != -1);
      // the page head's help link is a closed attribute
      assertTrue(stopped, stopped.indexOf("Proxy-Offline-Browser.html' target='_new'>") != -1);
      assertTrue(ProxyFixture.get("http://www.example.com/free.html").indexOf("free page") != -1);
    } finally {
      filter.urlFilterEnabled = false;
      filter.urlFilters[0] = new String[0];
    }
  }

  @Test
  public void clientOutsideTheAllowedRangeGetsAccessDenied() throws Exception {
    ProxyFixture.cache("http://www.example.com/free.html", "text/html", "<html>free page</html>");
    BrowserSettings settings = AppState.settings;
    settings.accessMode = 1;
    try {
      settings.accessFrom = new int[] {10, 0, 0, 0};
      settings.accessTo = new int[] {10, 255, 255, 255};
      String denied = ProxyFixture.get("http://www.example.com/free.html");
      assertTrue(denied, denied.indexOf(" 403") != -1 && denied.indexOf(HtmlPages.getStringDefault(94)) != -1);
      settings.accessFrom = new int[] {127, 0, 0, 0};
      settings.accessTo = new int[] {127, 255, 255, 255};
      assertTrue(ProxyFixture.get("http://www.example.com/free.html").indexOf("free page") != -1);
    } finally {
      settings.accessMode = 0;
    }
  }
}
