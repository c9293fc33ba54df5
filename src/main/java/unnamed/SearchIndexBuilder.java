package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The search index builder that a start with indexer=yes runs instead of the proxy: for every
 * cache root it indexes the words of the cached HTML pages into SearchEngine.getIndexDir(root):
 * <ul>
 * <li>url.db: the page addresses, one a line (UTF-8), then an int, the number of addresses;</li>
 * <li>domain.db: for each host, in address order, a short name length, the name and the int
 * number of its first address; domain.index: the int offset of each of these records;</li>
 * <li>table.db: for each word, an int count and the int numbers of the addresses that hold it;</li>
 * <li>word.db: for each word, in sorted order, a byte length, the word (UTF-8) and the int offset
 * of its list in table.db; word.index: the int offset of each of these records;</li>
 * <li>meta.txt, written last: its presence marks the root as indexed.</li>
 * </ul>
 */
public class SearchIndexBuilder {
  public List urls;
  public TreeMap hosts;
  public TreeMap words;

  /** params: the start parameters; the roots are those of all surf sets */
  public SearchIndexBuilder(QueryParams params) {
    AppState.rebuildIndex();
    for (int r = 0; r < AppState.allRoots.length; r++) {
      try {
        build(AppState.allRoots[r]);
        HtmlPages.logMessage(new StringBuffer(100).append(HtmlPages.getStringDefault(58)).append(": ")
            .append(AppState.allRoots[r]).append(' ').append(urls.size()).append(' ').append(HtmlPages.getStringDefault(17)));
      } catch (Exception e) {
        HtmlPages.logError(AppState.allRoots[r], e);
      }
    }
    AppState.rebuildIndex();
  }

  /** indexes one cache root */
  public final void build(File root) throws Exception {
    urls = new ArrayList();
    hosts = new TreeMap();
    words = new TreeMap();
    File dir = SearchEngine.getIndexDir(root);
    new File(dir, "meta.txt").delete();

    File[] roots = {root};
    Iterator it = LocalFileResolver.listHostDirs(roots).iterator();
    while (it.hasNext()) {
      String hostDir = (String) it.next();
      String base = new UrlBuilder().build(hostDir, hostDir);
      Integer first = new Integer(urls.size());
      addPages(new File(root, hostDir), base + '/');
      if (urls.size() > first.intValue()) hosts.put(first, base.substring(7));
    }

    dir.mkdirs();
    DataOutputStream out = open(dir, "url.db");
    for (int i = 0; i < urls.size(); i++) {
      out.write(((String) urls.get(i)).getBytes("UTF-8"));
      out.write('\n');
    }
    out.writeInt(urls.size());
    out.close();

    DataOutputStream data = open(dir, "domain.db");
    DataOutputStream index = open(dir, "domain.index");
    it = hosts.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry e = (Map.Entry) it.next();
      byte[] name = ((String) e.getValue()).getBytes("UTF-8");
      index.writeInt(data.size());
      data.writeShort(name.length);
      data.write(name);
      data.writeInt(((Integer) e.getKey()).intValue());
    }
    data.close();
    index.close();

    DataOutputStream table = open(dir, "table.db");
    data = open(dir, "word.db");
    index = open(dir, "word.index");
    it = words.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry e = (Map.Entry) it.next();
      byte[] word = ((String) e.getKey()).getBytes("UTF-8");
      List list = (List) e.getValue();
      index.writeInt(data.size());
      data.writeByte(word.length);
      data.write(word);
      data.writeInt(table.size());
      table.writeInt(list.size());
      for (int i = 0; i < list.size(); i++) table.writeInt(((Integer) list.get(i)).intValue());
    }
    table.close();
    data.close();
    index.close();

    FileWriter meta = new FileWriter(new File(dir, "meta.txt"));
    meta.write(new StringBuffer(100).append(new Date()).append('\n').append(urls.size()).append(' ')
        .append(words.size()).append(' ').append(hosts.size()).append('\n').toString());
    meta.close();
  }

  private static DataOutputStream open(File dir, String name) throws Exception {
    return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(dir, name))));
  }

  /** adds the cached HTML pages below the folder, whose address starts with url */
  private final void addPages(File folder, String url) throws Exception {
    String[] names = folder.list();
    if (names == null) return;
    Arrays.sort(names);
    for (int i = 0; i < names.length; i++) {
      File file = new File(folder, names[i]);
      if (file.isDirectory()) {
        addPages(file, url + names[i] + '/');
        continue;
      }
      String text = readPage(file);
      if (text == null) continue;
      Integer number = new Integer(urls.size());
      urls.add(url + names[i]);
      Set pageWords = new TreeSet();
      SearchEngine.collectWords(text, pageWords);
      Iterator it = pageWords.iterator();
      while (it.hasNext()) {
        Object word = it.next();
        List list = (List) words.get(word);
        if (list == null) words.put(word, list = new ArrayList());
        list.add(number);
      }
    }
  }

  /** the text of a cached HTML page without its tags, scripts and styles; null for other files */
  private static String readPage(File file) {
    try {
      DocumentLoader parser = new DocumentLoader();
      parser.load(file, true);
      // a file without a trailer was not stored by the proxy
      if (parser.bodyLength == file.length() || parser.response.getStatusCode() != 200
          || !parser.response.isContentType("text/html")) return null;
      return stripTags(parser.readBodyObject().toString());
    } catch (Exception e) {
      return null;
    }
  }

  /** the text nodes of the page as ContentRewriter.parse splits it, with tags, script and style
   * blocks and entities replaced by spaces */
  private static String stripTags(String page) {
    HtmlNode[] nodes = ContentRewriter.parse(page);
    StringBuffer text = new StringBuffer(page.length());
    for (int i = 0; i < nodes.length; i++) {
      String node = nodes[i].isType(0) ? nodes[i].text : " ";
      for (int pos = 0, end; pos < node.length(); pos++) {
        if (node.charAt(pos) == '&' && (end = node.indexOf(';', pos)) != -1 && end - pos <= 8) {
          text.append(' ');
          pos = end;
        }
        else text.append(node.charAt(pos));
      }
    }
    return text.toString();
  }
}
