package unnamed;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The cache browser: the pages on http://ls (the cached domains) and http://host/.../ls (the
 * cached files of a host), read from the cache folders of the session's surf set.
 */
public class LocalFileResolver {
  public ClientHandler session;
  public String target;
  public File[] roots;
  public String host, hostDir;

  /** target: the frame that the listed links open in, or null */
  public LocalFileResolver(ClientHandler session, String target) {
    this.session = session;
    this.target = target;
    roots = session.profile.folders;
    host = session.hostUrl.getHost();
    // the folder part of the cache path of the host's start page ("example/www.com/index.html")
    hostDir = new HostUrl(session.hostUrl.getBaseUrl(), roots, null).getRelativePath();
    hostDir = hostDir.substring(0, hostDir.lastIndexOf(File.separatorChar));
  }

  /** the address of the index page of the folder basePath (url ends with that folder), or null */
  public final String resolveIndex(String url, String basePath) {
    String[] names = {"index.html", "index.htm", "default.htm", "default.html"};
    for (int i = 0; i < names.length; i++) {
      for (int r = 0; r < roots.length; r++) {
        if (new File(roots[r], hostDir + basePath + names[i]).isFile()) return url + names[i];
      }
    }
    return null;
  }

  /** true if some cache folder holds the folder basePath of the host */
  public final boolean isDirectory(String basePath) {
    for (int r = 0; r < roots.length; r++) {
      if (new File(roots[r], hostDir + basePath).isDirectory()) return true;
    }
    return false;
  }

  /**
   * The host folder (relative to a root) of the domain that the user typed: the host itself if it
   * is cached, otherwise the first cached host whose domain matches it as a HostRule, a "www."
   * host first. Null if none is cached.
   */
  public final String resolveDomain(String typed) {
    HostRule rule = HostRule.parseRule(typed);
    if (rule == null) return null;
    String exact = new HostUrl("http://" + typed + "/", roots, null).getRelativePath();
    exact = exact.substring(0, exact.lastIndexOf(File.separatorChar)).replace(File.separatorChar, '/');
    String found = null;
    Iterator it = listHostDirs(roots).iterator();
    while (it.hasNext()) {
      String dir = (String) it.next();
      if (dir.equals(exact)) return dir;
      int slash = dir.indexOf('/');
      String domain = slash == -1 ? dir : dir.substring(0, slash);
      if (rule.matchesHost(domain) && rule.matchesTopLevelDomain(dir)
          && (found == null || found.indexOf("/www.") == -1 && dir.indexOf("/www.") != -1)) found = dir;
    }
    return found;
  }

  /** the cached files of the host below the request's folder, as FileNameEntry by path */
  public final Set listFiles() {
    Set files = new TreeSet();
    String basePath = session.hostUrl.directory();
    for (int r = 0; r < roots.length; r++) {
      addFiles(files, new File(roots[r], hostDir + basePath), basePath);
    }
    return files;
  }

  private static void addFiles(Set files, File dir, String path) {
    String[] names = dir.list();
    if (names == null) return;
    for (int i = 0; i < names.length; i++) {
      File file = new File(dir, names[i]);
      if (file.isDirectory()) addFiles(files, file, path + names[i] + '/');
      else files.add(new FileNameEntry(file, path + names[i]));
    }
  }

  /** the host folders of all roots ("example/www.com", or one level for IP hosts), sorted */
  public static Set listHostDirs(File[] roots) {
    Set dirs = new TreeSet();
    for (int r = 0; r < roots.length; r++) {
      String[] domains = roots[r].list();
      for (int d = 0; domains != null && d < domains.length; d++) {
        File domain = new File(roots[r], domains[d]);
        if (!domain.isDirectory()) continue;
        // IP hosts and hosts with a port but no domain label are host folders themselves
        if (domains[d].indexOf('.') != -1 || domains[d].indexOf('%') != -1) {
          dirs.add(domains[d]);
          continue;
        }
        String[] hosts = domain.list();
        for (int h = 0; hosts != null && h < hosts.length; h++) {
          if (new File(domain, hosts[h]).isDirectory()) dirs.add(domains[d] + '/' + hosts[h]);
        }
      }
    }
    return dirs;
  }

  /** the listing of a host's files that match the filter word (all without one) */
  public final byte[] buildListing(String filter, String domain, Set files) throws Exception {
    StringBuffer page = new StringBuffer(10000);
    String title = new StringBuffer(100).append(HtmlPages.getStringDefault(69)).append(' ').append(host).toString();
    appendHead(page, title, filter, domain);

    // one link per first character of the file names, for long lists
    TreeSet initials = new TreeSet();
    Iterator it = files.iterator();
    while (it.hasNext()) {
      String name = ((FileNameEntry) it.next()).name;
      if (name.length() > 1) initials.add(name.substring(1, 2).toLowerCase());
    }
    page.append("<div class='ls'>");
    it = initials.iterator();
    while (it.hasNext()) {
      String initial = (String) it.next();
      page.append("<a href='ls?").append(URLEncoder.encode(initial, "UTF-8")).append("'>").append(HtmlPages.escapeHtml(initial)).append("</a>");
    }
    page.append("</div><table>");

    TextMatcher matcher = filter == null ? null : TextMatcher.parse(filter);
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    String baseUrl = new UrlBuilder().build(host, hostDir);
    int row = 0;
    it = files.iterator();
    while (it.hasNext()) {
      FileNameEntry entry = (FileNameEntry) it.next();
      if (matcher != null && !matcher.matches(entry.name.substring(1).toLowerCase())) continue;
      page.append("<tr class='").append(row++ % 2 == 0 ? 'w' : 'g').append("'><td class='file'><a href='")
          .append(HtmlPages.escapeHtml(baseUrl + entry.name)).append('\'');
      appendTarget(page);
      page.append('>').append(HtmlPages.escapeHtml(entry.name)).append("</a></td><td class='sub'>")
          .append(entry.file.length()).append("</td><td class='date'>")
          .append(format.format(new Date(entry.file.lastModified()))).append("</td></tr>\n");
    }
    page.append("</table></div>");
    HtmlPages.appendFooter(page);
    return page.toString().getBytes("UTF-8");
  }

  /**
   * The page of cached domains whose name matches the filter word, each with its hosts; the
   * settings' domain count makes a page unless "show all" is set. index is the page number.
   */
  public final byte[] buildIndex(String filter, int index) throws Exception {
    StringBuffer page = new StringBuffer(10000);
    appendHead(page, HtmlPages.getStringDefault(70), filter, null);

    TextMatcher matcher = filter == null ? null : TextMatcher.parse(filter);
    TreeMap domains = new TreeMap();
    Iterator it = listHostDirs(roots).iterator();
    while (it.hasNext()) {
      String dir = (String) it.next();
      int slash = dir.indexOf('/');
      String domain = slash == -1 ? dir : dir.substring(0, slash);
      if (matcher != null && !matcher.matches(domain)) continue;
      Set hosts = (Set) domains.get(domain);
      if (hosts == null) domains.put(domain, hosts = new TreeSet());
      hosts.add(new UrlBuilder().build(domain, dir));
    }

    BrowserSettings settings = AppState.settings;
    int size = settings.showAllDomains || settings.domainsPerPage <= 0 ? domains.size() + 1 : settings.domainsPerPage;
    int pages = (domains.size() + size - 1) / size;
    if (pages > 1) {
      page.append("<div class='ls'>").append(HtmlPages.getStringDefault(67)).append(": ");
      for (int p = 0; p < pages; p++) {
        if (p == index) page.append("<b>").append(p + 1).append("</b> ");
        else {
          page.append("<a href='ls?index=").append(p);
          if (filter != null) page.append("&amp;q=").append(URLEncoder.encode(filter, "UTF-8"));
          page.append("'>").append(p + 1).append("</a> ");
        }
      }
      page.append("</div>");
    }

    page.append("<table>");
    Object[] names = domains.keySet().toArray();
    for (int i = index * size; i >= 0 && i < names.length && i < (index + 1) * size; i++) {
      page.append("<tr class='").append(i % 2 == 0 ? 'w' : 'g').append("'><td class='dt'><b>")
          .append(HtmlPages.escapeHtml((String) names[i])).append("</b></td><td class='file'>");
      it = ((Set) domains.get(names[i])).iterator();
      while (it.hasNext()) {
        String url = (String) it.next();
        page.append("<a href='").append(HtmlPages.escapeHtml(url)).append("/ls'");
        appendTarget(page);
        page.append('>').append(HtmlPages.escapeHtml(url.substring(7))).append("</a>");
      }
      page.append("</td></tr>\n");
    }
    page.append("</table></div>");
    HtmlPages.appendFooter(page);
    return page.toString().getBytes("UTF-8");
  }

  private final void appendTarget(StringBuffer page) {
    if (target != null) page.append(" target='").append(HtmlPages.escapeHtml(target)).append('\'');
  }

  /** head, navigation bar with the filter and domain fields, and the start of the content */
  private final void appendHead(StringBuffer page, String title, String filter, String domain) {
    page.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n<html><head><meta http-equiv='content-type' content='text/html; charset=UTF-8'><title>")
        .append(HtmlPages.escapeHtml(title)).append("</title><link rel='stylesheet' type='text/css' href='http://vendor.example/ls")
        .append(target != null ? "s" : "").append(".css'><link href='http://vendor.example/favicon.ico' rel='shortcut icon'></head><body>")
        .append("<table id='n' width='100%'><tr><td>&nbsp;<a href='http://ls'><img src='http://vendor.example/18.gif' alt='ls'></a> ")
        .append(HtmlPages.escapeHtml(title)).append("</td><td align='right'><form action='ls' method='get'>")
        .append(HtmlPages.getStringDefault(439)).append(": <input type='text' name='q' size='15' value='")
        .append(filter == null ? "" : HtmlPages.escapeHtml(filter)).append("'> ")
        .append(HtmlPages.getStringDefault(430)).append(": <input type='text' name='d' size='15' value='")
        .append(domain == null ? "" : HtmlPages.escapeHtml(domain)).append("'> <input type='submit' value='OK'></form></td></tr></table>")
        .append("<div id='content'>");
  }
}
