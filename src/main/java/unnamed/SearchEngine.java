/*
 * Builds the search result page as one HTML string. collectWords turns the query into a sorted set
 * of lower-cased words. For each cache root in AppState.metaByName, find reads that root's index.
 * readList looks up each word's ascending list of URL numbers, intersect narrows them down to the
 * pages that hold every word, and url.db turns the surviving numbers back into URLs. Each result
 * links back through the proxy's ls page with the query marked.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The search page of the proxy (/WebAssistant/search?q=...&archiv=...): lists the cached pages
 * that hold all the words of q, from the index that SearchIndexBuilder writes into each cache
 * root. Without archiv every indexed root is searched.
 */
public class SearchEngine {

  /** the folder of a root's search index, beside the mirror folder */
  public static File getIndexDir(File root) {
    return new File(new File(root, PathConstants.mirrorDir).getParentFile(), "search");
  }

  /** adds the words of a text to the set: runs of letters and digits, lower-cased, 2 to 64 long */
  public static void collectWords(String text, Set words) {
    // start is -1 while outside a word. The loop runs one step past the end so a word that ends
    // the text is still added; "Hi, a b2c" gives "hi" and "b2c", while "a" is too short.
    int len = text.length(), start = -1;
    for (int i = 0; i <= len; i++) {
      if (i < len && Character.isLetterOrDigit(text.charAt(i))) {
        if (start == -1) start = i;
      }
      else if (start != -1) {
        if (i - start >= 2 && i - start <= 64) words.add(text.substring(start, i).toLowerCase());
        start = -1;
      }
    }
  }

  public final String search(QueryParams params) throws Exception {
    String query = params.getString("q");
    String archiv = params.getString("archiv");
    // A TreeSet drops repeated words, so each one is looked up only once per root.
    Set words = new TreeSet();
    if (query != null) collectWords(query, words);

    StringBuffer ret = new StringBuffer(5000);
    ret.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n");
    ret.append("<html><head><meta http-equiv='expires' content='0' /><meta http-equiv='cache-control' content='no-cache' /><meta http-equiv='pragma' content='no-cache' />");
    HtmlPages.appendPage(ret, HtmlPages.getStringDefault(259),
        "<link rel='stylesheet' type='text/css' href='http://vendor.example/1.css' title='default'><link rel='stylesheet' type='text/css' media='print' href='http://vendor.example/2.css'>",
        "search.html");
    ret.append("<form action='search' method='get'><input type='text' name='q' size='50' value='")
        .append(query == null ? "" : HtmlPages.escapeHtml(query)).append("'> ");
    if (archiv != null) ret.append("<input type='hidden' name='archiv' value='").append(HtmlPages.escapeHtml(archiv)).append("'>");
    ret.append("<input type='submit' value='").append(HtmlPages.getStringDefault(21)).append("'></form><br>");

    if (!words.isEmpty()) {
      // The mark parameter carries the whole raw query, encoded, not the filtered word set.
      String mark = URLEncoder.encode(query, "UTF-8");
      int found = 0;
      StringBuffer list = new StringBuffer(2000);
      Iterator it = AppState.metaByName.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry e = (Map.Entry) it.next();
        // With archiv, only the root whose key equals it is searched; an unknown name finds
        // nothing and the page shows text 23.
        if (archiv != null && !archiv.equals(e.getKey())) continue;
        List urls = find(getIndexDir((File) e.getValue()), words);
        for (int i = 0; i < urls.size(); i++) {
          String url = (String) urls.get(i);
          // The link opens the cached page with the search words marked (ls?mark=...&file=path).
          int pathStart = url.indexOf('/', url.indexOf("//") + 2);
          String base = pathStart == -1 ? url : url.substring(0, pathStart);
          String path = pathStart == -1 ? "/" : url.substring(pathStart);
          list.append("<a href='").append(HtmlPages.escapeHtml(base)).append("/ls?mark=").append(mark).append("&amp;file=")
              .append(HtmlPages.escapeHtml(path)).append("'>").append(HtmlPages.escapeHtml(url)).append("</a><br>\n");
          found++;
        }
      }
      if (found == 0) ret.append(HtmlPages.getStringDefault(23));
      else ret.append(HtmlPages.formatSingle(22, String.valueOf(found))).append("<br><br>").append(list);
    }
    ret.append("</div><br><br>");
    HtmlPages.appendFooter(ret);
    return ret.toString();
  }

  /** the URLs of the pages that hold every word, from one root's index; none if it has no index */
  private final List find(File dir, Set words) throws Exception {
    List result = new ArrayList();
    // A root without meta.txt counts as unindexed, and none of its index files are opened.
    if (!new File(dir, "meta.txt").isFile()) return result;
    int[] hits = null;
    RandomAccessFile wordIndex = new RandomAccessFile(new File(dir, "word.index"), "r");
    RandomAccessFile wordData = new RandomAccessFile(new File(dir, "word.db"), "r");
    RandomAccessFile table = new RandomAccessFile(new File(dir, "table.db"), "r");
    try {
      Iterator it = words.iterator();
      // hits starts as null, so the first word's list is taken as it is. The loop stops once the
      // intersection is empty. search calls this only with a non-empty word set, so hits is set by
      // the time it is checked below.
      while (it.hasNext() && (hits == null || hits.length > 0)) {
        int[] list = readList(wordIndex, wordData, table, (String) it.next());
        hits = hits == null ? list : intersect(hits, list);
      }
    } finally {
      wordIndex.close();
      wordData.close();
      table.close();
    }
    if (hits.length == 0) return result;

    // url.db: one URL per line, then the count; hits are in ascending order
    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(dir, "url.db")), "UTF-8"));
    try {
      String line;
      for (int number = 0, next = 0; next < hits.length && (line = reader.readLine()) != null; number++) {
        if (number == hits[next]) {
          result.add(line);
          next++;
        }
      }
    } finally {
      reader.close();
    }
    return result;
  }

  /** binary search of the word in word.index/word.db; returns its URL numbers from table.db */
  private static int[] readList(RandomAccessFile wordIndex, RandomAccessFile wordData, RandomAccessFile table, String word) throws Exception {
    // word.index holds one 4-byte offset per word, so this is the entry count. The entries must be
    // sorted in String.compareTo order for the binary search to work.
    int low = 0, high = (int) (wordIndex.length() / 4) - 1;
    while (low <= high) {
      int mid = (low + high) >>> 1;
      wordIndex.seek(mid * 4L);
      // Each word.db entry is an unsigned length byte, that many UTF-8 bytes, and then an int
      // offset into table.db.
      wordData.seek(wordIndex.readInt());
      byte[] b = new byte[wordData.readUnsignedByte()];
      wordData.readFully(b);
      int cmp = new String(b, "UTF-8").compareTo(word);
      if (cmp < 0) low = mid + 1;
      else if (cmp > 0) high = mid - 1;
      else {
        table.seek(wordData.readInt());
        // A table.db list is a count followed by that many URL numbers.
        int[] list = new int[table.readInt()];
        for (int i = 0; i < list.length; i++) list[i] = table.readInt();
        return list;
      }
    }
    // A missing word yields an empty list, which empties the intersection and stops the search of
    // this root.
    return new int[0];
  }

  private static int[] intersect(int[] a, int[] b) {
    // Merges two ascending lists, so the result can be no longer than the shorter one; {1, 4, 7}
    // and {4, 7, 9} give {4, 7}.
    int[] out = new int[Math.min(a.length, b.length)];
    int i = 0, j = 0, n = 0;
    while (i < a.length && j < b.length) {
      if (a[i] < b[j]) i++;
      else if (a[i] > b[j]) j++;
      else {
        out[n++] = a[i++];
        j++;
      }
    }
    int[] result = new int[n];
    System.arraycopy(out, 0, result, 0, n);
    return result;
  }
}
