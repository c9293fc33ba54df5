package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the sessions that load pages: the proxy's client sessions (kind 1), the prefetch
 * workers (kind 2) and the mirror (kind 3). It chooses the upstream connection for the current
 * URL, reads cached copies, keeps one URL from being loaded by two sessions at once, and logs.
 */
public class HttpSessionBase extends Thread {

	/** sessions alive */
	public static List sessions = Collections.synchronizedList(new ArrayList());

	/** bytes received from the web since the traffic meter last took them */
	public static int bytesReceived = 0;

	/** requests waiting, cleared with the logs */
	public static int pendingRequests = 0;

	/** URL keys being loaded into the cache, with the session loading each */
	public static Map loading = new HashMap();

	public SurfSettings profile;
	public BrowserSettings settings;
	public HistoryLog archive;
	public HttpRequest request;
	public HttpResponse response;
	public HostUrl hostUrl;

	/** upstream connection of the last fetch */
	public HttpConnection contentSource;

	/** reader of the cached copy of hostUrl */
	public DocumentLoader cachedCopy;

	public ContentRewriter rewriter;

	/** true when the answer came from the web */
	public boolean fileFlag;

	public int requestCount = 0;

	public HttpSessionBase(int kind, SurfSettings profile) {
		super("");
		this.profile = profile;
		this.settings = AppState.settings;
		this.archive = AppState.historyLog;
		sessions.add(this);
	}

	public static void resetStats() {
		bytesReceived = 0;
		pendingRequests = 0;
	}

	//--- loading ----------------------------------------------------------------

	/**
	 * Sends request for hostUrl through the connection its scheme and the surf set ask for (the
	 * upstream HTTP or HTTPS proxy when set, an FTP proxy for ftp) and reads the response head.
	 */
	public final void fetch() throws Exception {
		String scheme = hostUrl.getScheme();
		String host = hostUrl.getHost();
		int port = hostUrl.getPort();
		int connectionKind;
		if ("https".equals(scheme)) {
			connectionKind = profile.proxyHttpsEnabled ? 4 : 2;
		} else if ("ftp".equals(scheme)) {
			connectionKind = 3;
			if (profile.proxyFtpEnabled) {
				host = profile.proxyFtpHost;
				port = profile.proxyFtpPort;
			}
		} else {
			connectionKind = 1;
			if (profile.proxyHttpEnabled) {
				request.useAbsoluteForm();
				host = profile.proxyHttpHost;
				port = profile.proxyHttpPort;
			}
		}
		if (contentSource != null && !contentSource.matchesKind(connectionKind)) {
			contentSource.close();
			contentSource = null;
		}
		if (contentSource == null) {
			switch (connectionKind) {
			case 2:
				contentSource = new SslConnection(profile);
				break;
			case 3:
				contentSource = new FtpConnection(profile);
				break;
			case 4:
				contentSource = new ProxyTunnelConnection(profile);
				break;
			default:
				contentSource = new HttpConnection(profile);
			}
		} else {
			contentSource.reset(profile);
		}
		markLoading();
		if (AppState.mainFrame != null) AppState.mainFrame.appendOutgoing(new StringBuffer(request.toString()));
		response = null;
		contentSource.connectWith(request, host, port);
		response = contentSource.getResponse();
		if (AppState.mainFrame != null) AppState.mainFrame.appendIncoming(new StringBuffer(response.toString()));
	}

	/** true when no other session is loading the URL of key */

	public final boolean isReady(String key) {
		synchronized (loading) {
			Object other = loading.get(key);
			return other == null || other == this;
		}
	}

	/** marks hostUrl as being loaded by this session until endRequest */

	public final void markLoading() {
		synchronized (loading) {
			loading.put(hostUrl.getUrl(), this);
		}
	}

	/** ends the current request: other sessions may load its URL again */

	public final void endRequest() {
		synchronized (loading) {
			loading.values().removeAll(Collections.singleton(this));
		}
	}

	/** true for the program's own pages, which are served from the cache only */

	public final boolean isOwnPage() {
		return hostUrl.requiresAccessCheck();
	}

	/**
	 * Opens the cached copy of hostUrl as cachedCopy and takes its stored response, with the
	 * headers to send it; response is null when there is no cached copy.
	 */
	public final void openCachedCopy(boolean keepAlive) {
		cachedCopy = null;
		response = null;
		if (!hostUrl.isFile()) return;
		try {
			DocumentLoader parser = new DocumentLoader();
			parser.load(hostUrl.getFile(), true);
			parser.response.setHeader("connection", keepAlive ? "keep-alive" : "close");
			cachedCopy = parser;
			response = parser.response;
		} catch (Exception e) {
			hostUrl.setCached(false);
		}
	}

	/** resolves a redirect location against hostUrl; null when the surf set's filters refuse it */

	public final String lookupLocation(String location) {
		HostUrl target;
		try {
			location = location.trim();
			if (location.indexOf("://") == -1) {
				StringBuffer sb = new StringBuffer(100);
				if (location.startsWith("//")) sb.append(hostUrl.getScheme()).append(':');
				else if (location.startsWith("/")) sb.append(hostUrl.getScheme()).append("://").append(hostUrl.getHostHeader());
				else hostUrl.appendDirectoryUrl(sb);
				location = sb.append(location).toString();
			}
			target = new HostUrl(location, profile.folders, profile.filterSettings);
		} catch (Exception e) {
			return null;
		}
		if (!target.isValid()) return null;
		if (!target.isPermitted(target.requiresAccessCheck() ? 1 : 2)) {
			hostUrl.filterList = target.filterList;
			hostUrl.ruleIndex = target.ruleIndex;
			return null;
		}
		return target.getUrl();
	}

	/** queues the links that the rewriter found on the current page for the prefetch workers */

	public final void queueLinks(int depth) {
		if (depth <= 0 || rewriter == null) return;
		String referer = hostUrl.getUrl();
		AppState.taskQueue.enqueue(rewriter.getLinks(), referer, profile, depth, true);
		AppState.taskQueue.enqueue(rewriter.getResources(), referer, profile, 0, false);
		AppState.taskQueue.startWorkers(0);
	}

	/** keeps only the links to the host of root, so that a mirror stays on its site */

	public final void keepSameHost(List links, RequestTarget root) {
		java.util.Iterator it = links.iterator();
		while (it.hasNext()) {
			if (!((RequestTarget) it.next()).getHostHeader().equals(root.getHostHeader())) it.remove();
		}
	}

	//--- logging ----------------------------------------------------------------

	/** status code and URL of the current answer */

	public final StringBuffer getStatusLine() {
		StringBuffer sb = new StringBuffer(100);
		if (response != null) sb.append(response.getStatusCode()).append(' ');
		if (hostUrl != null) sb.append(hostUrl.getUrl());
		if (hostUrl != null && hostUrl.isFile()) sb.append(HtmlPages.getStringDefault(646));
		return sb;
	}

	/** one line in the main window's protocol */

	public final void logRequest(StringBuffer line) {
		if (AppState.mainFrame != null) AppState.mainFrame.appendProtocol(line.append('\n').toString());
	}

	public final void logEvent(String text, String detail) {
		StringBuffer sb = new StringBuffer(100);
		if (text != null) sb.append(text);
		if (hostUrl != null) sb.append(' ').append(hostUrl.getUrl());
		if (detail != null) sb.append(detail);
		logRequest(sb);
	}

	public final void logEvent(String text, Exception error) {
		logEvent(text, error == null ? null : new StringBuffer(50).append(": ").append(error).toString());
	}

	/** counts the bytes of an answer from the web and notes the URL in the online history */

	public final void logTransfer(HostUrl url, HttpResponse answer) {
		if (answer != null && url != null && !url.isFile() && answer.getContentLength() > 0) bytesReceived += answer.getContentLength();
		if (archive == null || !settings.logOnline || url == null) return;
		archive.logOnlineRequest(this, answer == null ? "" : new StringBuffer(20).append(answer.getStatusCode()).append(answer.getReasonPhrase()).toString());
	}

	/** closes the connections and leaves the list of sessions */

	public void close() {
		endRequest();
		if (contentSource != null) contentSource.close();
		contentSource = null;
		cachedCopy = null;
		sessions.remove(this);
	}
}
