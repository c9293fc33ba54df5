package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Splits an HTML page into nodes, finds its links, and writes it back with the surf set's
 * changes: https links turned into the local SSL server's form, links to cached pages marked,
 * text that changed since the cached copy marked, search words marked.
 */
public class ContentRewriter {

	/** attributes that hold links to other pages */
	public static final String[][] linkAttributes = {{"a", "href"}, {"area", "href"}, {"frame", "src"}, {"iframe", "src"}, {"form", "action"}};

	/** attributes that hold parts of the page */
	public static final String[][] resourceAttributes = {{"img", "src"}, {"script", "src"}, {"link", "href"}, {"input", "src"},
		{"body", "background"}, {"table", "background"}, {"td", "background"}};

	/** attributes that hold objects embedded in the page */
	public static final String[][] embeddedAttributes = {{"embed", "src"}, {"object", "data"}, {"applet", "code"}};

	public SurfSettings profile;
	public HtmlNode[] nodes;
	public EncodedContent content;
	public HostUrl baseUrl;
	public String title;
	public List links = new ArrayList();
	public List resources = new ArrayList();
	public List embedded = new ArrayList();

	/** texts of the cached copy, set by inspect */
	public Set cachedTexts;

	public ContentRewriter(SurfSettings profile) {
		this.profile = profile;
	}

	public final void setProfile(SurfSettings profile) {
		this.profile = profile;
	}

	//--- parsing ----------------------------------------------------------------

	/**
	 * Reads the page, given as content of url, into nodes and collects its links; the content
	 * changes only when the nodes are written back. False if the page's charset is unknown.
	 */
	public final boolean load(EncodedContent content, HostUrl url) {
		String text = decode(content);
		if (text == null) return false;
		this.content = content;
		this.baseUrl = url;
		nodes = parse(text);
		title = "";
		links.clear();
		resources.clear();
		embedded.clear();
		for (int i = 0; i < nodes.length; i++) {
			if (!nodes[i].isType(1)) continue;
			HtmlElement e = (HtmlElement) nodes[i];
			String href;
			if (e.isTag("base") && (href = e.getAttribute("href")) != null) {
				HostUrl base = resolve(href);
				if (base != null) baseUrl = base;
			} else if (e.isTag("title") && i + 1 < nodes.length && nodes[i + 1].isType(0)) {
				title = nodes[i + 1].text.trim();
			}
			collect(e, linkAttributes, links);
			collect(e, resourceAttributes, resources);
			collect(e, embeddedAttributes, embedded);
		}
		return true;
	}

	private final void collect(HtmlElement e, String[][] attributes, List list) {
		for (int j = 0; j < attributes.length; j++) {
			String value;
			if (e.isTag(attributes[j][0]) && (value = e.getAttribute(attributes[j][1])) != null && !e.isTag("form")) {
				HostUrl target = resolve(value);
				if (target == null) continue;
				int k = list.size();
				while (k-- > 0 && !((HostUrl) list.get(k)).getUrl().equals(target.getUrl()));
				if (k == -1) list.add(target);
			}
		}
	}

	private static String decode(EncodedContent content) {
		byte[] bytes = content.getContent();
		if (bytes == null) return null;
		try {
			return new String(bytes, content.hasCharset() ? content.getCharset() : "ISO-8859-1");
		} catch (Exception e) {
			return null;
		}
	}

	/** splits text into text, tag and raw nodes; script and style bodies stay raw */

	public static HtmlNode[] parse(String text) {
		List list = new ArrayList();
		int len = text.length();
		int pos = 0;
		while (pos < len) {
			int lt = text.indexOf('<', pos);
			if (lt == -1) lt = len;
			if (lt > pos) list.add(new HtmlNode(0, text.substring(pos, lt)));
			if (lt == len) break;
			if (text.startsWith("<!--", lt)) {
				int end = text.indexOf("-->", lt + 4);
				end = end == -1 ? len : end + 3;
				list.add(new HtmlNode(2, text.substring(lt, end)));
				pos = end;
				continue;
			}
			char next = lt + 1 < len ? text.charAt(lt + 1) : ' ';
			if (next == '!' || next == '?') {
				int end = text.indexOf('>', lt);
				end = end == -1 ? len : end + 1;
				list.add(new HtmlNode(2, text.substring(lt, end)));
				pos = end;
				continue;
			}
			boolean endTag = next == '/';
			int start = endTag ? lt + 2 : lt + 1;
			if (start >= len || !Character.isLetter(text.charAt(start))) {
				list.add(new HtmlNode(0, "<"));
				pos = lt + 1;
				continue;
			}
			pos = parseTag(text, start, endTag, list);
			HtmlElement e = (HtmlElement) list.get(list.size() - 1);
			if (!endTag && ("script".equals(e.name) || "style".equals(e.name))) {
				int end = text.toLowerCase().indexOf("</" + e.name, pos);
				if (end == -1) end = len;
				if (end > pos) list.add(new HtmlNode(2, text.substring(pos, end)));
				pos = end;
			}
		}
		HtmlNode[] result = new HtmlNode[list.size()];
		list.toArray(result);
		return result;
	}

	private static int parseTag(String text, int pos, boolean endTag, List list) {
		int len = text.length();
		int start = pos;
		while (pos < len && !Character.isWhitespace(text.charAt(pos)) && text.charAt(pos) != '>' && text.charAt(pos) != '/') pos++;
		HtmlElement e = new HtmlElement(text.substring(start, pos), endTag);
		list.add(e);
		while (pos < len) {
			char c = text.charAt(pos);
			if (c == '>') return pos + 1;
			if (Character.isWhitespace(c)) {
				pos++;
				continue;
			}
			if (c == '/') {
				e.empty = pos + 1 < len && text.charAt(pos + 1) == '>';
				pos++;
				continue;
			}
			start = pos;
			while (pos < len && "=>/ \t\r\n".indexOf(text.charAt(pos)) == -1) pos++;
			String name = text.substring(start, pos).toLowerCase();
			while (pos < len && Character.isWhitespace(text.charAt(pos))) pos++;
			String value = null;
			if (pos < len && text.charAt(pos) == '=') {
				pos++;
				while (pos < len && Character.isWhitespace(text.charAt(pos))) pos++;
				char quote = pos < len ? text.charAt(pos) : ' ';
				if (quote == '"' || quote == '\'') {
					int end = text.indexOf(quote, pos + 1);
					if (end == -1) end = len;
					value = text.substring(pos + 1, end);
					pos = Math.min(len, end + 1);
				} else {
					start = pos;
					while (pos < len && !Character.isWhitespace(text.charAt(pos)) && text.charAt(pos) != '>') pos++;
					value = text.substring(start, pos);
				}
			}
			if (name.length() > 0) e.setAttribute(name, value);
		}
		return len;
	}

	/** the absolute target of a link on the page, null for script, mail and in-page links */

	public final HostUrl resolve(String href) {
		href = href.trim();
		String lower = href.toLowerCase();
		if (href.length() == 0 || href.startsWith("#") || lower.startsWith("javascript:") || lower.startsWith("mailto:") || lower.startsWith("data:")) return null;
		StringBuffer sb = new StringBuffer(100);
		if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("ftp://")) {
			sb.append(href);
		} else if (href.startsWith("//")) {
			sb.append(baseUrl.getScheme()).append(':').append(href);
		} else if (href.startsWith("/")) {
			sb.append(baseUrl.getScheme()).append("://").append(baseUrl.getHostHeader()).append(href);
		} else if (href.indexOf(':') != -1 && href.indexOf(':') < RequestTarget.indexOfAny(href, "/?#")) {
			return null;
		} else {
			baseUrl.appendDirectoryUrl(sb);
			sb.append(href.startsWith("?") ? baseUrl.fileName() == null ? "" : baseUrl.fileName() : "").append(href);
			// "a/./b" becomes "a/b" and "a/x/../b" becomes "a/b" in the path
			int start = sb.indexOf("/", sb.indexOf("://") + 3), end = RequestTarget.indexOfAny(sb.toString(), "?#"), pos;
			while ((pos = sb.indexOf("/./", start)) != -1 && pos < end) {
				sb.delete(pos, pos + 2);
				end -= 2;
			}
			while ((pos = sb.indexOf("/../", start)) != -1 && pos < end) {
				int previous = pos > start ? sb.lastIndexOf("/", pos - 1) : start;
				sb.delete(previous, pos + 3);
				end -= pos + 3 - previous;
			}
		}
		HostUrl target = new HostUrl(sb.toString(), profile.folders, profile.filterSettings);
		return target.isValid() ? target : null;
	}

	//--- results ----------------------------------------------------------------

	public final String getTitle() {
		return title;
	}

	/** targets of the page's links (HostUrl) */

	public final List getLinks() {
		return links;
	}

	/** images, scripts, stylesheets and other parts of the page (HostUrl) */

	public final List getResources() {
		return resources;
	}

	/** objects embedded in the page (HostUrl) */

	public final List getEmbeddedUrls() {
		return embedded;
	}

	/** keeps the texts of the cached copy, to mark what changed; false if that copy can't be read */

	public final boolean inspect(EncodedContent cached) {
		String text = decode(cached);
		if (text == null) return false;
		HtmlNode[] old = parse(text);
		cachedTexts = new HashSet();
		for (int i = 0; i < old.length; i++) {
			if (old[i].isType(0)) cachedTexts.add(old[i].text.trim());
		}
		return true;
	}

	//--- changes ----------------------------------------------------------------

	/** marks links to cached pages (https links turned as the surf set says) */

	public final void markCachedLinks() {
		rewriteLinks(true);
		flush();
	}

	/**
	 * Turns https links into the local SSL server's form, so that the browser asks the proxy for
	 * them and they can be cached (the surf set's HTTPS transform option).
	 */
	public final void turnHttpsLinks() {
		rewriteLinks(false);
		flush();
	}

	/** marks the text changed since the cached copy and the links to cached pages */

	public final void markChangedTextAndLinks() {
		markChanges();
		rewriteLinks(true);
		flush();
	}

	/** marks the text changed since the cached copy */

	public final void markChangedText() {
		markChanges();
		rewriteLinks(false);
		flush();
	}

	/** marks the words in the page's text, and the links to cached pages if marking */

	public final void markWords(boolean markCached, String[] words) {
		List list = new ArrayList();
		for (int i = 0; i < nodes.length; i++) {
			if (!nodes[i].isType(0)) {
				list.add(nodes[i]);
				continue;
			}
			String text = nodes[i].text;
			String lower = text.toLowerCase();
			int pos = 0;
			while (true) {
				int found = -1, length = 0;
				for (int j = 0; j < words.length; j++) {
					String word = words[j].trim().toLowerCase();
					int at;
					if (word.length() > 0 && (at = lower.indexOf(word, pos)) != -1 && (found == -1 || at < found)) {
						found = at;
						length = word.length();
					}
				}
				if (found == -1) break;
				if (found > pos) list.add(new HtmlNode(0, text.substring(pos, found)));
				list.add(new HtmlNode(2, profile.spanOpenTag));
				list.add(new HtmlNode(0, text.substring(found, found + length)));
				list.add(new HtmlNode(2, "</span>"));
				pos = found + length;
			}
			if (pos < text.length()) list.add(new HtmlNode(0, text.substring(pos)));
		}
		nodes = new HtmlNode[list.size()];
		list.toArray(nodes);
		rewriteLinks(markCached);
		flush();
	}

	private final void markChanges() {
		if (cachedTexts == null) return;
		boolean inBody = false;
		List list = new ArrayList();
		for (int i = 0; i < nodes.length; i++) {
			HtmlNode node = nodes[i];
			if (node.isType(1) && "body".equals(((HtmlElement) node).name)) inBody = !((HtmlElement) node).endTag;
			if (inBody && node.isType(0) && node.text.trim().length() > 0 && !cachedTexts.contains(node.text.trim())) {
				list.add(new HtmlNode(2, profile.spanOpenTag));
				list.add(node);
				list.add(new HtmlNode(2, "</span>"));
			} else {
				list.add(node);
			}
		}
		nodes = new HtmlNode[list.size()];
		list.toArray(nodes);
	}

	/** turns https links when the surf set uses the local SSL server with the transform, and marks links to cached pages */

	private final void rewriteLinks(boolean markCached) {
		boolean https = profile.sslServerEnabled && profile.httpsTransform;
		for (int i = 0; i < nodes.length; i++) {
			if (!nodes[i].isType(1)) continue;
			HtmlElement e = (HtmlElement) nodes[i];
			if (https) {
				turnHttps(e, linkAttributes);
				turnHttps(e, resourceAttributes);
				turnHttps(e, embeddedAttributes);
			}
			String href;
			HostUrl target;
			if (markCached && (e.isTag("a") || e.isTag("area")) && (href = e.getAttribute("href")) != null && (target = resolve(href)) != null && target.isFile()) {
				String style = e.getAttribute("style");
				e.setAttribute("style", style == null || style.length() == 0 ? profile.localLinkStyle : new StringBuffer(style).append(';').append(profile.localLinkStyle).toString());
			}
		}
	}

	private static void turnHttps(HtmlElement e, String[][] attributes) {
		for (int j = 0; j < attributes.length; j++) {
			String value;
			if (e.isTag(attributes[j][0]) && (value = e.getAttribute(attributes[j][1])) != null && value.trim().toLowerCase().startsWith("https://")) {
				e.setAttribute(attributes[j][1], new StringBuffer(100).append(HttpRequest.HTTPS_PREFIX).append(value.trim().substring(8)).toString());
			}
		}
	}

	/** writes the nodes back into the content given to load */

	public final void flush() {
		StringBuffer sb = new StringBuffer(content.getLength() + 1000);
		for (int i = 0; i < nodes.length; i++) nodes[i].appendTo(sb);
		content.setText(sb.toString());
	}

	/** lets go of the page */

	public final void close() {
		nodes = null;
		content = null;
		cachedTexts = null;
	}
}
