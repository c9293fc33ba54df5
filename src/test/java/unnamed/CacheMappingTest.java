/*
 * Uses JUnit to check where HostUrl places a URL's cached file, how a URL's parts and modes come
 * out, which filter stops a URL, how ContentRewriter collects and rewrites a page's links and
 * marks changed text, and how DirectoryListingParser reads FTP listings. Each test builds its own
 * objects.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * The rules the proxy's caching and rewriting rest on: where HostUrl puts a URL in the cache,
 * how the surf set's filters stop one, how ContentRewriter rewrites the links of a page, and how
 * FTP listings are read.
 */
public class CacheMappingTest {

  /**
   * The single cache root handed to HostUrl. Only its path is used, as the prefix relative() cuts
   * off.
   */
  private static final File root = new File("root");

  private static String relative(String url) {
    String path = new HostUrl(url, new File[] {root}, new FilterSettings()).getFile().getPath();
    return path.substring(root.getPath().length() + 1).replace(File.separatorChar, '/');
  }

  @Test
  public void urlsMapToFilesUnderTheDomainFolder() {
    // The domain label becomes the folder, and the remaining labels become the subfolder.
    assertEquals("example/www.com/news/today.html", relative("http://www.example.com/news/today.html"));
    // Host labels are lower-cased, and a bare '/' path gets the name index.html.
    assertEquals("example/a.b.com/index.html", relative("http://A.B.Example.com/"));
    assertEquals("example/com/dir/index.html", relative("http://example.com/dir/"));
    // A port is appended to the host folder after '%'.
    assertEquals("example/www.com%8080/x.html", relative("http://www.example.com:8080/x.html"));
    // A numeric host keeps a single folder, and the fragment "#top" is dropped.
    assertEquals("127.0.0.1%81/page", relative("http://127.0.0.1:81/page#top"));
    assertEquals("localhost/index.html", relative("http://localhost"));
    // '?' and ':' are written as %3f and %3a, while the space stays as it is.
    assertEquals("example/www.com/find%3fq=a b%3ac", relative("http://www.example.com/find?q=a b:c"));
    // "." and ".." are resolved, and a ".." above the host's root is dropped:
    // "/a/../../etc/./passwd" becomes "etc/passwd", still inside the host folder.
    assertEquals("example/www.com/etc/passwd", relative("http://www.example.com/a/../../etc/./passwd"));
    // the program's own pages lie in its own folder of every cache
    assertEquals("mm3tools/www.de/WebAssistant/mirror/index.html", relative("http://www.tools-site.example/WebAssistant/mirror/index.html"));
  }

  @Test
  public void urlPartsAndRouting() {
    // Null folders and filter are enough for reading a URL's parts.
    HostUrl url = new HostUrl("http://www.example.com:8080/a/b/file.HTML?x=1", null, null);
    assertEquals("www.example.com", url.getHost());
    // getHost drops the port, while the Host header keeps it.
    assertEquals("www.example.com:8080", url.getHostHeader());
    assertEquals("/a/b/file.HTML?x=1", url.getPath());
    assertEquals("/a/b/", url.directory());
    // The extension comes back lower-cased.
    assertEquals("html", url.getExtension());
    assertEquals("example", url.getDomain());
    assertEquals("x=1", url.getQueryString());
    // An ordinary page gives mode -1, and the two URLs below give 0 and 1.
    assertEquals(-1, url.getMode());
    assertEquals(0, new HostUrl("http://ls/?q=x", null, null).getMode());
    assertEquals(1, new HostUrl("http://www.example.com/dir/ls?news", null, null).getMode());
    assertTrue(new HostUrl("http://documentation.assistant-home.example/x", null, null).requiresAccessCheck());
    assertFalse(new HostUrl("http://www.vendor-home.example/x", null, null).requiresAccessCheck());
    assertTrue(new HostUrl("http://www.vendor-home.example/x", null, null).isAllowed());
    assertFalse(new HostUrl("http://www.example.com/", null, null).isAllowed());
  }

  @Test
  public void filterListsAndSessionRulesStopMatchingUrls() {
    FilterSettings filter = new FilterSettings();
    filter.urlFilterEnabled = true;
    filter.urlFilters[0] = new String[] {"tracker"};
    filter.urlFilters[1] = new String[] {"ads"};
    filter.urlFilters[2] = new String[] {"banner"};
    // A wildcard pattern, not a plain keyword.
    filter.urlFilters[3] = new String[] {"*.swf"};
    // The session rule's first word sits in the host and its second in the query.
    filter.sessionFilters = new String[][] {{"shop", "sessionid"}};
    String[] stopped = {"http://www.tracker.com/", "http://ads2.example.com/", "http://example.com/img/banners/x.gif", "http://example.com/intro.swf",
        "http://shop.example.com/cart?sessionid=1"};
    for (int i = 0; i < stopped.length; i++) {
      HostUrl url = new HostUrl(stopped[i], null, filter);
      assertFalse(stopped[i], url.isPermitted(2));
      // The first four URLs each meet list i, and the fifth meets the session rule, which reports
      // 4.
      assertEquals(stopped[i], i < 4 ? i : 4, url.filterList);
    }
    HostUrl swf = new HostUrl(stopped[3], null, filter);
    // The check runs first, and getFilterRule then names the pattern that stopped the URL.
    swf.isPermitted(2);
    assertEquals("*.swf", swf.getFilterRule());
    // "shop" only in the path and no session word in the query, so the URL passes.
    assertTrue(new HostUrl("http://www.example.com/shop/index.html", null, filter).isPermitted(2));
    // the program's own pages pass the keyword lists, not the session rules
    assertTrue(new HostUrl("http://vendor.example/ads/banner.gif", null, filter).isPermitted(1));
    // With the switch off, even a URL on a keyword list passes.
    filter.urlFilterEnabled = false;
    assertTrue(new HostUrl("http://www.tracker.com/", null, filter).isPermitted(2));
  }

  @Test
  public void rewriterResolvesLinksAndTurnsHttpsLinksForTheLocalSslServer() throws Exception {
    // The temp file is deleted at once, so its unused unique name serves as a new cache folder.
    File cache = File.createTempFile("cache", "");
    cache.delete();
    SurfSettings profile = new SurfSettings();
    profile.folders = new File[] {cache};
    profile.sslServerEnabled = true;
    profile.httpsTransform = true;
    // Runs after the fields above are set. The test later reads profile.filterSettings and
    // localLinkStyle.
    profile.refreshDerived();
    File cached = new HostUrl("http://www.example.com/docs/cached.html", profile.folders, profile.filterSettings).getFile();
    cached.getParentFile().mkdirs();
    // An empty file at cached.html's cache path makes that link count as cached.
    cached.createNewFile();

    String page = "<html><head><title> Test page </title></head><body>"
        + "<a href='cached.html'>1</a><A HREF=\"/top.html\">2</A><a href=\"https://secure.example.com/pay?x=1\">3</a>"
        + "<img src=\"../img/logo.gif\"><a href='javascript:void(0)'>4</a><a href='#here'>5</a>"
        + "<script>if (a<b) document.write('<a href=\"x.html\">');</script></body></html>";
    EncodedContent content = new EncodedContent(page.getBytes("ISO-8859-1"), null);
    ContentRewriter rewriter = new ContentRewriter(profile);
    assertTrue(rewriter.load(content, new HostUrl("http://www.example.com/docs/index.html", profile.folders, profile.filterSettings)));
    assertEquals("Test page", rewriter.getTitle());
    // Three of the six anchors are collected. The two checked resolve 'cached.html' against /docs/
    // and '/top.html' against the host root, and the image is kept apart as a resource.
    assertEquals(3, rewriter.getLinks().size());
    assertEquals("http://www.example.com/docs/cached.html", ((HostUrl) rewriter.getLinks().get(0)).getUrl());
    assertEquals("http://www.example.com/top.html", ((HostUrl) rewriter.getLinks().get(1)).getUrl());
    assertEquals("http://www.example.com/img/logo.gif", ((HostUrl) rewriter.getResources().get(0)).getUrl());

    rewriter.markCachedLinks();
    String result = content.toString();
    // httpsTransform is on, so the https link is turned to HttpRequest.HTTPS_PREFIX.
    assertTrue(result, result.indexOf("<a href=\"" + HttpRequest.HTTPS_PREFIX + "secure.example.com/pay?x=1\">3</a>") != -1);
    // The cached link gets the local-link style, and its single quotes come out as double quotes.
    assertTrue(result, result.indexOf("<a href=\"cached.html\" style=\"" + profile.localLinkStyle + "\">1</a>") != -1);
    // Upper-case tag and attribute names are written in lower case, and the link is left as
    // written.
    assertTrue(result, result.indexOf("<a href=\"/top.html\">2</a>") != -1);
    // The link written inside the script is not rewritten.
    assertTrue(result, result.indexOf("document.write('<a href=\"x.html\">');</script>") != -1);

    profile.httpsTransform = false;
    // A fresh copy is needed because the first content was already rewritten.
    content = new EncodedContent(page.getBytes("ISO-8859-1"), null);
    rewriter.load(content, new HostUrl("http://www.example.com/docs/index.html", profile.folders, profile.filterSettings));
    rewriter.turnHttpsLinks();
    assertTrue(content.toString().indexOf("href=\"https://secure.example.com/pay?x=1\"") != -1);
    // An unknown charset makes load fail.
    assertFalse(rewriter.load(new EncodedContent(new byte[] {65}, "no-such-charset"), rewriter.baseUrl));
  }

  @Test
  public void changedTextIsMarkedAgainstTheCachedCopy() throws Exception {
    SurfSettings profile = new SurfSettings();
    profile.refreshDerived();
    ContentRewriter rewriter = new ContentRewriter(profile);
    // inspect takes the old copy that the next page is compared with.
    assertTrue(rewriter.inspect(new EncodedContent("<html><body><p>old news</p><p>same</p></body></html>".getBytes("ISO-8859-1"), null)));
    EncodedContent content = new EncodedContent("<html><body><p>new news</p><p>same</p></body></html>".getBytes("ISO-8859-1"), null);
    rewriter.load(content, new HostUrl("http://www.example.com/", null, null));
    rewriter.markChangedText();
    // Only the changed paragraph is wrapped in the span, and "same" stays as it was.
    assertEquals("<html><body><p>" + profile.spanOpenTag + "new news</span></p><p>same</p></body></html>", content.toString());
  }

  @Test
  public void ftpListingsOfUnixAndWindowsServersAreRead() {
    // Format 2 reads the Unix listing. The "total" line yields no entry.
    ListingEntry[] items = new DirectoryListingParser().parseListing(2, "total 2\r\n"
        + "drwxr-xr-x   2 ftp ftp     4096 Dec 17 13:07 pub\r\n-rw-r--r--   1 ftp ftp      15 Jan  5  2024 readme.txt\r\n"
        + "lrwxrwxrwx   1 ftp ftp        3 Dec 17 13:07 latest -> pub\r\n");
    assertEquals(3, items.length);
    // Entries come back in name order (latest, pub, readme.txt), not in listing order. A link's
    // toString keeps "-> pub", while getName gives the target.
    assertEquals("latest -> pub", items[0].toString());
    assertEquals("pub", items[0].getName());
    assertTrue(items[1].directory);
    assertFalse(items[2].directory);
    assertEquals(15, items[2].size);
    // Runs of spaces in the date are collapsed to one.
    assertEquals("Jan 5 2024", items[2].date);

    // Format 3 reads the Windows listing, where "<DIR>" marks a folder.
    items = new DirectoryListingParser().parseListing(3, "12-01-25  10:00AM       <DIR>          docs\n12-01-25  10:05AM                 1234 setup.exe\n");
    assertTrue(items[0].directory);
    assertEquals("setup.exe", items[1].getName());
    assertEquals(1234, items[1].size);
    assertEquals("12-01-25 10:05AM", items[1].date);
  }
}
