package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A request target of a surf set: maps the URL to its file in the cache folders, routes the
 * proxy's own addresses and applies the surf set's URL and session filters.
 *
 * Cache layout: host a.b.example.com goes to folder example/a.b.com (the second-level label, then
 * the other labels with the top-level domain), a host of one label or an IP address to a folder
 * of its own name; a port other than the scheme's default is added as %port. The path follows,
 * "index.html" stands for a path ending in '/', and a query is added to the file name as %3F and
 * the query. Characters that file names cannot hold are written as %XX. The proxy's own hosts go
 * to the folder of the program's own pages (PathConstants.mirrorDir without its last two folders).
 */
public class HostUrl extends RequestTarget {

	/** hosts of the program's own pages (and their subdomains) */
	public static final String[] ownDomains = {"vendor.example", "assistant-home.example", "history.example", "tools-site.example", "docs.example",
		"documentation.vendortools.de.example", "documentation.vendortools.com.example"};

	/** the vendor's outside servers, reachable when the evaluation time is over */
	public static final String[] vendorDomains = {"vendor-home.example", "updates.example", "offline-site.de.example", "offline-site.com.example",
		"vendortools.de.example", "vendortools.com.example"};

	public File[] folders;
	public FilterSettings state;
	public File file;
	public boolean cached;
	public int redirectLimit;

	/** list of the filter that stopped the request (0-3 URL filter lists, 4 session filter) */
	public int filterList = -1;

	/** index of the rule in that list */
	public int ruleIndex = -1;

	public HostUrl(String url, File[] folders, FilterSettings state) {
		super(url);
		this.folders = folders;
		this.state = state;
		resetCache();
	}

	//--- cache file -------------------------------------------------------------

	/** the cache file: an existing one in any folder of the surf set, else one in the first folder */

	public final File getFile() {
		return file;
	}

	/** true while the answer is served from the cache file */

	public final boolean isFile() {
		return cached;
	}

	public final void setCached(boolean cached) {
		this.cached = cached;
	}

	/** looks the cache file up again */

	public final void resetCache() {
		File[] roots = folders;
		if (roots == null || roots.length == 0) roots = new File[]{AppState.defaultRoot};
		String relative = getRelativePath();
		file = null;
		for (int i = 0; i < roots.length; i++) {
			if (roots[i] == null) continue;
			File f = new File(roots[i], relative);
			if (file == null) file = f;
			if (f.isFile()) {
				file = f;
				break;
			}
		}
		cached = file != null && file.isFile();
	}

	/** path of the cache file, or null */

	public final String getFileName() {
		return file != null ? file.getPath() : null;
	}

	/** true when the path names a cached folder, so it needs a trailing slash */

	public final boolean needsTrailingSlash() {
		return !path.endsWith("/") && getQueryString() == null && file != null && file.isDirectory();
	}

	/** the file's path below a cache folder */

	public final String getRelativePath() {
		StringBuffer sb = new StringBuffer(100);
		if (requiresAccessCheck()) {
			String own = PathConstants.mirrorDir;
			sb.append(own.substring(0, own.indexOf(File.separatorChar, own.indexOf(File.separatorChar) + 1)));
		} else {
			appendHostFolder(sb);
		}
		String p = path();
		int start = 0;
		List segments = new ArrayList();
		while (start < p.length()) {
			int end = p.indexOf('/', start);
			if (end == -1) end = p.length();
			String segment = p.substring(start, end);
			if ("..".equals(segment)) {
				if (segments.size() > 0) segments.remove(segments.size() - 1);
			} else if (segment.length() > 0 && !".".equals(segment)) {
				segments.add(segment);
			}
			start = end + 1;
		}
		if (segments.size() == 0 || p.endsWith("/")) segments.add("index.html");
		for (int i = 0; i < segments.size(); i++) {
			sb.append(File.separatorChar);
			String segment = (String) segments.get(i);
			if (i == segments.size() - 1 && getQueryString() != null) {
				segment = new StringBuffer(segment).append('?').append(getQueryString()).toString();
			}
			appendEscaped(sb, segment);
		}
		return sb.toString();
	}

	private final void appendHostFolder(StringBuffer sb) {
		String h = host.replace(':', '_').replace('[', '_').replace(']', '_');
		int last = h.lastIndexOf('.');
		int second = last > 0 ? h.lastIndexOf('.', last - 1) : -1;
		if (last <= 0 || isAddress(h)) {
			appendEscaped(sb, h);
		} else {
			appendEscaped(sb, h.substring(second + 1, last));
			sb.append(File.separatorChar);
			if (second != -1) sb.append(h.substring(0, second + 1));
			appendEscaped(sb, h.substring(last + 1));
		}
		if (port != defaultPort()) sb.append('%').append(port);
	}

	private static boolean isAddress(String h) {
		for (int i = 0; i < h.length(); i++) {
			char c = h.charAt(i);
			if ((c < '0' || c > '9') && c != '.') return false;
		}
		return true;
	}

	private static void appendEscaped(StringBuffer sb, String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < ' ' || "\\/:*?\"<>|".indexOf(c) != -1) {
				sb.append('%').append(Character.forDigit(c >> 4 & 15, 16)).append(Character.forDigit(c & 15, 16));
			} else {
				sb.append(c);
			}
		}
	}

	//--- parts ------------------------------------------------------------------

	/** the URL as text */

	public final String getUrl() {
		return toString();
	}

	public final String getFragment() {
		return fragment;
	}

	/** query without '?', or null */

	public final String getQueryString() {
		int pos = path.indexOf('?');
		return pos == -1 ? null : path.substring(pos + 1);
	}

	/** adds the fragment back to the query, for a query that carries a whole URL */

	public final void prepareQuery() {
		if (fragment != null) {
			path = new StringBuffer(path).append('#').append(fragment).toString();
			fragment = null;
		}
	}

	/** path without query */

	public final String path() {
		int pos = path.indexOf('?');
		return pos == -1 ? path : path.substring(0, pos);
	}

	/** path up to and including its last '/' */

	public final String directory() {
		String p = path();
		return p.substring(0, p.lastIndexOf('/') + 1);
	}

	/** name after the last '/' without query, or null if empty */

	public final String fileName() {
		String p = path();
		p = p.substring(p.lastIndexOf('/') + 1);
		return p.length() > 0 ? p : null;
	}

	/** lowercased extension of the file name, or null */

	public final String getExtension() {
		String name = fileName();
		int pos;
		if (name == null || (pos = name.lastIndexOf('.')) == -1) return null;
		return name.substring(pos + 1).toLowerCase();
	}

	public final boolean hasExtension(String ext) {
		return ext.equals(getExtension());
	}

	/** the first label of the host */

	public final String firstSegment() {
		int pos = host.indexOf('.');
		return pos == -1 ? host : host.substring(0, pos);
	}

	/** the second-level label of the host (the whole host for an address or a single label) */

	public final String getDomain() {
		int last = host.lastIndexOf('.');
		if (last <= 0 || isAddress(host)) return host;
		return host.substring(host.lastIndexOf('.', last - 1) + 1, last);
	}

	/** scheme and host with a closing '/' */

	public final String getBaseUrl() {
		return new StringBuffer(50).append(scheme).append("://").append(getHostHeader()).append('/').toString();
	}

	/** appends the URL up to its folder, ending with '/' */

	public final void appendDirectoryUrl(StringBuffer sb) {
		sb.append(scheme).append("://").append(getHostHeader()).append(directory());
	}

	/** sets the path (with query); a fragment is cut off */

	public final void setPath(String newPath) {
		int pos;
		if ((pos = newPath.indexOf('#')) != -1) newPath = newPath.substring(0, pos);
		path = newPath.startsWith("/") ? newPath : new StringBuffer(newPath.length() + 1).append('/').append(newPath).toString();
		resetCache();
	}

	/** takes the whole URL given, in place */

	public final void replaceUrl(String url) {
		parse(url);
		resetCache();
	}

	public final void setRedirectLimit(int limit) {
		redirectLimit = limit;
	}

	/** an http, https or ftp URL with a host */

	public final boolean isValid() {
		return host.length() > 0 && ("http".equals(scheme) || "https".equals(scheme) || "ftp".equals(scheme));
	}

	//--- routing ----------------------------------------------------------------

	/** -1 for a normal URL, 0 for the cache browser's domain index (host "ls"), 1 for a host's listing (path ending in "/ls") */

	public final int getMode() {
		if ("ls".equals(host)) return 0;
		return "/ls".equals(path().substring(path().lastIndexOf('/'))) ? 1 : -1;
	}

	/** false when the request names no host or the proxy itself */

	public final boolean isActive() {
		if (host.length() == 0) return false;
		BrowserSettings settings = AppState.settings;
		return !(port == settings.proxyPort && ("localhost".equals(host) || "127.0.0.1".equals(host) || host.equals(settings.proxyHost)));
	}

	/** true for the hosts of the program's own pages */

	public final boolean requiresAccessCheck() {
		return inDomains(ownDomains);
	}

	/** hosts still reachable when the evaluation time is over: the own pages and the vendor's servers */

	public final boolean isAllowed() {
		return requiresAccessCheck() || inDomains(vendorDomains);
	}

	private final boolean inDomains(String[] domains) {
		for (int i = 0; i < domains.length; i++) {
			if (host.equals(domains[i]) || host.endsWith(new StringBuffer(domains[i].length() + 1).append('.').append(domains[i]).toString())) return true;
		}
		return false;
	}

	//--- filters ----------------------------------------------------------------

	/**
	 * Applies the surf set's filters: for a foreign page (kind 2) the four keyword lists, matched
	 * with TextMatcher against the domain label, the subdomain, each folder of the path and the
	 * file name; for every page the session rules, each stopping a URL that holds all its words.
	 * False if one stops the request, with filterList (list 0-3, 4 for a session rule) and
	 * ruleIndex set.
	 */
	public final boolean isPermitted(int kind) {
		filterList = -1;
		ruleIndex = -1;
		if (state == null) return true;
		if (kind >= 2 && state.urlFilterEnabled && state.urlFilters != null) {
			String domain = getDomain();
			int pos = host.lastIndexOf(new StringBuffer(domain.length() + 1).append(domain).append('.').toString());
			String[][] parts = {{domain}, {pos > 0 ? host.substring(0, pos - 1) : ""}, directory().toLowerCase().split("/"), {String.valueOf(fileName()).toLowerCase()}};
			for (int list = 0; list < 4 && list < state.urlFilters.length; list++) {
				String[] words = state.urlFilters[list];
				for (int i = 0; words != null && i < words.length; i++) {
					TextMatcher matcher = TextMatcher.parse(words[i]);
					for (int j = 0; matcher != null && j < parts[list].length; j++) {
						if (parts[list][j].length() > 0 && matcher.matches(parts[list][j])) {
							filterList = list;
							ruleIndex = i;
							return false;
						}
					}
				}
			}
		}
		if (state.sessionEnabled && state.sessionFilters != null) {
			String url = getUrl().toLowerCase();
			for (int i = 0; i < state.sessionFilters.length; i++) {
				String[] words = state.sessionFilters[i];
				int j = words == null ? 0 : words.length;
				while (j-- > 0 && url.indexOf(words[j].toLowerCase()) != -1);
				if (words != null && words.length > 0 && j == -1) {
					filterList = 4;
					ruleIndex = i;
					return false;
				}
			}
		}
		return true;
	}

	/** text of the rule that stopped the request */

	public final String getFilterRule() {
		if (filterList < 0) return "";
		if (filterList < 4) return state.urlFilters[filterList][ruleIndex];
		StringBuffer sb = new StringBuffer(50);
		String[] words = state.sessionFilters[ruleIndex];
		for (int i = 0; i < words.length; i++) {
			if (i > 0) sb.append(' ');
			sb.append(words[i]);
		}
		return sb.toString();
	}
}
