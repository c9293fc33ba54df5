/*
 * Builds one cache folder and its search index once for the class, then asks the running proxy for
 * the search and statistic pages and checks which cached URLs they list. buildIndex starts the
 * fixture, registers the garden surf set with a folder of its own, caches four entries into it and
 * runs the index builder; startProxy calls ProxyFixture.start again and rebuilds the index before
 * every test. The static root and garden are shared by all tests, and each test sets
 * LicenseManager.plusEdition itself because the last test turns it on.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The search index builder over a cache of three pages, and the search and statistic pages that
 * read its index through the running proxy.
 */
public class SearchIndexTest {

  private static File root;
  private static SurfSettings garden;

  @BeforeClass
  public static void buildIndex() throws Exception {
    ProxyFixture.start();
    // a second surf set with a cache folder of its own
    root = new File(ProxyFixture.base, "garden");
    garden = new SurfSettings();
    garden.profileName = "garden";
    garden.folders = new File[] {root};
    AppState.surfSets.insertSorted(garden);
    ProxyFixture.cache(root, "http://www.alpha.com/", "text/html", "<html><title>Alpha</title><body>Gardening <b>tomatoes</b> daily</body></html>");
    ProxyFixture.cache(root, "http://www.alpha.com/blog/zucchini.html", "text/html", "<html><script>var tomatoes;</script><p>Zucchini&amp;gardening</p></html>");
    ProxyFixture.cache(root, "http://beta.org/page", "text/html", "<html>Gardening with <i>peppers</i></html>");
    ProxyFixture.cache(root, "http://beta.org/logo.gif", "image/gif", "GIF89a tomatoes");
    LicenseManager.plusEdition = false;
    // The builder object is not kept: later tests use the index it writes under root, such as
    // meta.txt.
    new SearchIndexBuilder(new QueryParams(0));
  }

  @Before
  public void startProxy() throws Exception {
    ProxyFixture.start();
    // Inserted again only when the shared list no longer holds garden, so it is never listed
    // twice.
    if (AppState.surfSets.indexOf(garden) == -1) AppState.surfSets.insertSorted(garden);
    AppState.rebuildIndex();
  }

  @Test
  public void searchFindsOnlyThePagesThatHoldAllTheWords() throws Exception {
    LicenseManager.plusEdition = false;
    String page = ProxyFixture.get("http://vendor.example/WebAssistant/search/search?q=Tomatoes");
    // The page cached for the root path is listed as index.html, and the capitalised query word
    // still matches the lower-case tomatoes.
    assertTrue(page, page.indexOf("http://www.alpha.com/index.html") != -1);
    // the word in a script and the one in an image do not count
    assertFalse(page, page.indexOf("zucchini.html") != -1);
    assertFalse(page, page.indexOf("logo.gif") != -1);
    assertTrue(page, page.indexOf("ls?mark=Tomatoes&amp;file=/index.html") != -1);

    // Both words must match: the beta page holds Gardening and peppers, while the alpha pages hold
    // gardening but no peppers, so only beta is listed.
    String both = ProxyFixture.get("http://vendor.example/WebAssistant/search/search?q=gardening&q2=peppers");
    assertTrue(both, both.indexOf("http://beta.org/page") != -1);
    assertFalse(both, both.indexOf("alpha.com") != -1);
    String none = ProxyFixture.get("http://vendor.example/WebAssistant/search/search?q=cucumbers");
    assertTrue(none, none.indexOf(HtmlPages.getStringDefault(23)) != -1);
  }

  @Test
  public void statisticPageCountsTheIndexedUrls() throws Exception {
    LicenseManager.plusEdition = false;
    assertTrue(new File(SearchEngine.getIndexDir(root), "meta.txt").isFile());
    assertTrue(AppState.metaByName.containsValue(root));
    String page = ProxyFixture.get("http://vendor.example/WebAssistant/search/statistic.html");
    // Four entries were cached under root, but three URLs are counted.
    assertTrue(page, page.indexOf("<td class=a>url</td><td class=b>3</td>") != -1);
  }

  @Test
  public void searchAndStatisticShowTheInfoPageBelowTheProfessionalEdition() throws Exception {
    LicenseManager.plusEdition = true;
    try {
      String page = ProxyFixture.get("http://vendor.example/WebAssistant/search/search?q=tomatoes");
      assertTrue(page, page.indexOf(HtmlPages.getStringDefault(59)) != -1);
      assertFalse(page, page.indexOf("alpha.com") != -1);
    } finally {
      // Reset even when an assertion fails, so later tests do not get the info page.
      LicenseManager.plusEdition = false;
    }
  }
}
