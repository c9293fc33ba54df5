/*
 * Serves one accepted client socket as an HTTP proxy session. run first checks the client's
 * address, then loops: readRequest parses a request into the shared fields request, hostUrl,
 * profile and keepAlive, and one branch answers it. The branches are a status text, a 501 reply, a
 * CONNECT tunnel, local listing pages, a filter page, a cached copy, or a fetch through the
 * inherited session logic. handleRequest decides between the cached copy and a fresh fetch and
 * leaves the result in response. dispatchResponse then writes the body by status and content type,
 * and every reply's header block goes out through flushHeaders before its body. The loop repeats
 * only while both the client and the last response keep the connection alive.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Set;

public class ClientHandler extends HttpSessionBase {

	/**
	 * Takes ownership of the client socket; if either stream cannot be obtained, the socket is
	 * closed before the exception is rethrown, so a failed construction leaves no open socket.
	 */
	public ClientHandler(Socket client) throws Exception {
		super(1, AppState.currentSurfSet);
		socket = client;
		try {
			requestReader = new HttpStreamReader(client.getInputStream());
			clientStream = client.getOutputStream();
		} catch (Exception e) {
			try {
				client.close();
			} catch (IOException ioexception) {
			}
			throw e;
		}
	}

	/**
	 * Header-only reply for HEAD. It builds a 200 header only when no response exists yet. A
	 * cached file supplies content-length and the expires date from its modification time;
	 * otherwise expires is the current time.
	 */
	private final void sendHeadResponse()
			throws Exception {
		if (response == null) {
			response = new HttpResponse(1, 200);
			long lastModified;
			if (hostUrl.isFile()) {
				lastModified = hostUrl.getFile().lastModified();
				response.addIntHeader("content-length",
						(int) hostUrl.getFile().length());
			} else
				lastModified = System.currentTimeMillis();
			String s = response.formatLastModified(lastModified);
			response.addHeader("expires", s);
			response.addHeader("pragma", "no-cache");
			response.addHeader("cache-control", "no-cache");
		}
		flushHeaders();
	}

	/**
	 * Reads and discards the pending request, with errors ignored, so the 403 page follows a
	 * consumed request. keepAlive is cleared so run's loop is never entered and the socket is
	 * closed afterwards.
	 */
	private final void sendForbidden() {
		try {
			readRequest();
		} catch (Exception exception) {
		}
		try {
			socket.getInetAddress().getHostName();
		} catch (Exception exception) {
		}
		String s = socket.getInetAddress().toString();
		super.logRequest((new StringBuffer(100)).append(
				HtmlPages.getStringDefault(95)).append(' ').append(s));
		try {
			keepAlive = false;
			sendResponse(403,
					HtmlPages.buildAccessDeniedPage(s));
		} catch (Exception exception) {
		}
	}

	/**
	 * Sends a 404 page for a URL with no usable copy. flag is true when offline logging is on, or
	 * compressData is set and the URL has a fragment, or useSecureProxy is set and it has a query.
	 * Example: logOffline false, compressData true, fragment present gives flag true. The page is
	 * then built with false, and the request is queued in the archive unless it is an own page.
	 */
	private final void sendStatusPage() throws Exception {
		super
				.logEvent(
						HtmlPages.getStringDefault(648),
						(new StringBuffer(100)).append(" > ").append(
								hostUrl.getUrl()).toString());
		boolean flag = settings.logOffline
				|| settings.compressData && hostUrl.getFragment() != null
				|| settings.useSecureProxy && hostUrl.getQueryString() != null;
		sendNotFoundPage(HtmlPages.getStringDefault(84), !flag);
		if (flag && !super.isOwnPage())
			archive.queueOfflineRequest(this);
	}

	/**
	 * Reached for requests whose method index is 0; logs the raw request line and answers 501 with
	 * a page built from it.
	 */
	private final void sendNotImplemented() throws Exception {
		super.logRequest((new StringBuffer(1000)).append(
				HtmlPages.getStringDefault(650)).append(
				HtmlPages.getStringDefault(649)).append(
				request.getRequestLine()));
		sendResponse(501,
				(HtmlPages.buildNotImplementedPage(request.getRequestLine())));
	}

	/**
	 * Answers requests whose URL is not active with a plain 200 text naming the licensed user, and
	 * logs the same text.
	 */
	private final void sendRunningStatus() throws Exception {
		StringBuffer stringbuffer = (new StringBuffer(50))
				.append("MM3-WebAssistant ").append(
						LicenseManager.licensedName).append(
						" 2005/240 is running");
		super.logRequest(stringbuffer);
		sendResponse(200, stringbuffer.toString());
	}

	/**
	 * ArchiveException supplies its own code and message, for example "errorCode message", plus a
	 * detail for the event log. Any other exception uses a fixed string. Either way a 404 page
	 * goes out and the archive records the failed request.
	 */
	private final void sendErrorPage(Exception exception) throws Exception {
		StringBuffer stringbuffer = new StringBuffer(50);
		if (exception instanceof ArchiveException) {
			ArchiveException archiveexception = (ArchiveException) exception;
			super
					.logEvent(archiveexception.getMessage(),
							archiveexception.detail);
			stringbuffer.append(archiveexception.errorCode).append(' ')
					.append(archiveexception.getMessage());
		} else {
			stringbuffer.append(HtmlPages.getStringDefault(83));
			super.logEvent(HtmlPages.getStringDefault(83), exception);
		}
		sendNotFoundPage(stringbuffer.toString(), false);
		archive.logRequestError(this, null);
	}

	/**
	 * flag is passed through to the page builder along with the online state, so the page can vary
	 * with both.
	 */
	private final void sendNotFoundPage(String s, boolean flag) throws Exception {
		sendResponse(404,
				(HtmlPages.buildNotFoundPage(s, hostUrl, profile.online, flag)));
	}

	/**
	 * Handles CONNECT by relaying raw bytes between the client and either the target host:port or
	 * the local SSL server when it is enabled. Relaying uses up the connection's streams, so
	 * keepAlive is always cleared afterwards.
	 */
	private final void relayTunnel() throws Exception {
		try {
			if (!profile.sslServerEnabled) {
				(new Tunnel(requestReader, clientStream, hostUrl.getHost(),
						hostUrl.getPort())).relay();
				keepAlive = false;
			} else {
				// Polls once a second, with no upper bound, until the SSL server thread reports
				// that it is running.
				while (!SslServerThread.running) {
					try {
						Thread.sleep(1000L);
					} catch (Exception exception) {
					}
				}
				(new Tunnel(requestReader, clientStream, profile.sslServerHost,
						profile.sslServerPort)).relay();
				keepAlive = false;
			}
		} catch (Exception exception) {
			// A failure while connecting or relaying is reported to the client as an error page
			// instead of propagating.
			sendErrorPage(exception);
		}
	}

	/**
	 * Used when a fetch fails with CodedException code 0; sends a 404 HTTPS error page with the
	 * exception message and records the failure in the archive.
	 */
	private final void sendHttpsError(Exception exception)
			throws Exception {
		super.logEvent(HtmlPages.getStringDefault(623), exception);
		sendResponse(404, (HtmlPages.buildHttpsErrorPage(
				hostUrl, exception.getMessage())));
		archive.logRequestError(this, null);
	}

	/**
	 * 302 with an empty body. content-length 0 lets a keep-alive client read the next response on
	 * the same connection.
	 */
	public final void redirect(String s) throws Exception {
		response = new HttpResponse(1, 302);
		response.addHeader("location", s);
		response.addHeader("connection", keepAlive?"keep-alive":"close");
		response.addHeader("content-length","0");
		flushHeaders();
	}

	/**
	 * Maps the filter list that blocked the URL to a message id; values outside 0..3 give -1, and
	 * only the rule text is shown. Example: filterList 2 selects id 426, and the text becomes
	 * "<message 426>: <rule>".
	 */
	private final void sendFilterPage() throws Exception {
		int i;
		switch (hostUrl.filterList) {
		case 0:
			i = 430;
			break;

		case 1:
			i = 428;
			break;

		case 2:
			i = 426;
			break;

		case 3:
			i = 424;
			break;

		default:
			i = -1;
			break;
		}
		StringBuffer stringbuffer = new StringBuffer(50);
		if (i != -1)
			stringbuffer.append(HtmlPages.getStringDefault(i)).append(": ");
		stringbuffer.append(hostUrl.getFilterRule());
		super.logRequest((new StringBuffer(100)).append(
				HtmlPages.getStringDefault(647)).append(hostUrl.getUrl())
				.append(" > ").append(stringbuffer));
		sendResponse(404,
				(HtmlPages.buildFilterPage(hostUrl, stringbuffer.toString())));
	}

	private final boolean isAllowedClient() {
		byte[] rawIp = socket.getInetAddress().getAddress();
		switch (settings.accessMode) {
		default:
			return false;
		case 0: // '\0'
			if (rawIp[0] == 127 && rawIp[1] == 0 && rawIp[2] == 0
					&& rawIp[3] == 1)
				return true;
			
			try {
				byte own[] = InetAddress.getLocalHost().getAddress();
				return rawIp[0] == own[0] && rawIp[1] == own[1]
						&& rawIp[2] == own[2] && rawIp[3] == own[3];	
			} catch(Exception e) {
				// If resolving the local host fails, the address the socket was accepted on is
				// compared instead; if that also fails the client is refused.
				try {
					byte own[] = socket.getLocalAddress().getAddress();
					return rawIp[0] == own[0] && rawIp[1] == own[1]
							&& rawIp[2] == own[2] && rawIp[3] == own[3];	
				} catch(Exception e2) {
					return false;
				}
			}
		case 1: // '\001'
			if ((rawIp[0] & 0xff) < settings.accessFrom[0]
					|| (rawIp[1] & 0xff) < settings.accessFrom[1]
					|| (rawIp[2] & 0xff) < settings.accessFrom[2]
					|| (rawIp[3] & 0xff) < settings.accessFrom[3]
					|| (rawIp[0] & 0xff) > settings.accessTo[0]
					|| (rawIp[1] & 0xff) > settings.accessTo[1]
					|| (rawIp[2] & 0xff) > settings.accessTo[2]
					|| (rawIp[3] & 0xff) > settings.accessTo[3])
				return false;
			// fall through

		case 2: // '\002'
			return true;
		}
	}

	/**
	 * The own-page handler is created on first use and reused for later requests on the same
	 * connection.
	 */
	private final boolean serveOwnPage() throws Exception {
		if (ownPageHandler == null)
			ownPageHandler = new WebAssistantHandler(this);
		return ownPageHandler.handleRequest(hostUrl);
	}

	/**
	 * Answers requests aimed at local listing URLs, marked by a mode other than -1, and the
	 * configured start page. It returns true when a reply was fully written, false when run should
	 * continue normal processing.
	 */
	private final boolean handleLocalRequest() throws Exception {
		int i = hostUrl.getMode();
		if (i != -1){
			// HEAD to a local page gets a no-cache HTML header with no body.
			if (request.isMethod(HttpRequest.HEAD)) {
				response = new HttpResponse(1, 200);
				response.setHeader("connection", keepAlive?"keep-alive":"close");
				response.addHeader("content-type","text/html");
				String s = response.formatLastModified(System.currentTimeMillis());
				response.addHeader("expires", s);
				response.addHeader("pragma", "no-cache");
				response.addHeader("cache-control","no-cache");
				flushHeaders();
				return true;
			}
			hostUrl.prepareQuery();
			String s1 = hostUrl.getQueryString();
			QueryParams queryparams;
			
			(queryparams = new QueryParams(0)).parse(s1, '&');

			int j;
			if (queryparams.has("mark")
					&& queryparams.has("file")) {
				if ((j = s1.indexOf("&file=")) != -1) {
					String s2 = queryparams.getString("mark");
					try {
						s2 = URLDecoder.decode(s2, "UTF-8");
					} catch (Exception exception2) {
					}
					hostUrl.setPath(s1.substring(j + 6));
					markWords = LicenseManager.proEdition ? s2 : null;
					return false;
				}
			} else if (queryparams.has("goOnline")) {
				if (!profile.online)
					AppState.mainFrame.surfModeButton.doClick();
				if ((j = s1.indexOf("&file=")) != -1) {
					hostUrl.setPath(s1.substring(j + 6));
					redirect(hostUrl.toString());
					return true;
				}
				queryparams.removeParam("goOnline");
			}
			String s3;
			// In the standard edition, any target parameter ends the request with an info page
			// instead of a listing.
			if ((s3 = takeParam(queryparams, "target")) != null) {
				if(LicenseManager.standardEdition) {
					sendResponse(
							200,
							HtmlPages.buildInfoPage(270, "",
									266, s3));
					return true;
				}
			}
			LocalFileResolver localfileresolver = new LocalFileResolver(this,
					s3);
			String s4 = takeParam(queryparams, "view");
			// view=index redirects to an index URL when the resolver finds one; otherwise the
			// request falls through to the listing.
			if (LicenseManager.restrictedFeatures && "index".equals(s4)) {
				StringBuffer stringbuffer = new StringBuffer(100);
				hostUrl.appendDirectoryUrl(stringbuffer);
				String s5;
				if ((s5 = localfileresolver.resolveIndex(stringbuffer.toString(),
						hostUrl.directory())) != null) {
					redirect(s5);
					return true;
				}
			}
			byte image[];
			// dir returns an inline GIF picked from the image table by whether the directory
			// exists (restricted edition only). It uses response version 0 and then closes the
			// stream, so the connection cannot be reused.
			if (queryparams.has("dir")) {
				queryparams.removeParam("dir");
				image = ImageResources.imageData[LicenseManager.restrictedFeatures
						&& localfileresolver.isDirectory(hostUrl.directory()) ? 15
						: 14];
				response = new HttpResponse(0, 200);
				response.formatLastModified(System.currentTimeMillis());
				response.addHeader("connection", "close");
				response.addHeader("content-type","image/gif");
				response.addIntHeader("content-length", image.length);
				flushHeaders();
				clientStream.write(image);
				clientStream.flush();
				clientStream.close();
				return true;
			}

			// domain picker
			String q = takeParam(queryparams, "domain");
			
			String newDomain;
			// A non-blank d parameter replaces domain; when it resolves to a host directory, the
			// client is redirected to that domain's "/ls" listing.
			if ((newDomain = takeParam(queryparams, "d")) != null) {
				newDomain = newDomain.trim();
				if(newDomain.length() > 0) {
					q = newDomain;
					String hostDir = localfileresolver.resolveDomain(q);
					if (hostDir != null) {
						redirect((new StringBuffer(100))
							.append(new UrlBuilder().build(q, hostDir))
							.append("/ls").toString());
						return true;
					}
				}
			}


			int k = 0;
			if (queryparams.has("index")) {
				// index is honoured only with restricted features and defaults to 0; the parameter
				// is removed either way so it cannot become the search text below.
				k = LicenseManager.restrictedFeatures ? queryparams.getInt(
						"index", 0) : 0;
				queryparams.removeParam("index");
			}
			queryparams.removeParam("q2");
			queryparams.removeParam("archiv");
			String s6 = takeParam(queryparams, "q");
			String s7 = null;
			Map.Entry entry;
			// A single remaining key without a value becomes the search text, so "?foo" searches
			// "foo". Otherwise q is used. Blank text becomes null, and a failed URL decode leaves
			// the raw text.
			if (queryparams.size() == 1
					&& (entry = (Map.Entry) queryparams.iterator()
							.next()).getValue() == null) {
				s7 = ((String) entry.getKey()).trim();
				if (s7.length() == 0)
					s7 = null;
			}
			if (s7 == null && s6 != null) {
				s7 = s6.trim();
				if (s7.length() == 0)
					s7 = null;
			}
			if (s7 != null)
				try {
					s7 = URLDecoder.decode(s7, "UTF-8");
				} catch (Exception exception3) {
				}
			byte listing[];
			// Mode 1 builds a file listing. With no search text and more than maxEntries files,
			// the default query narrows the list; other modes build an index page.
			if (i == 1) {
				Set files = localfileresolver.listFiles();
				if (s7 == null && files.size() > settings.maxEntries)
					s7 = settings.defaultQuery;
				listing = localfileresolver.buildListing(s7, q, files);
			} else {
				listing = localfileresolver.buildIndex(s7, k);
			}
			// The body length is not sent, so the connection is closed after writing to mark the
			// end of the page.
			response = new HttpResponse(0, 200);
			response.formatLastModified(System.currentTimeMillis());
			response.addHeader("connection","close");
			response.addHeader("content-type","text/html;charset=UTF-8");
			flushHeaders();
			clientStream.write(listing);
			clientStream.flush();
			clientStream.close();
			return true;
		}
		// When the start page is the configured home URL and it should open locally, the browser
		// is sent to the local listing page instead.
		if (LicenseManager.restrictedFeatures && settings.openStartPage
				&& hostUrl.getUrl().equals(settings.homeUrl)) {
			redirect("http://ls?target=_main");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Removes a present parameter from the set and returns its trimmed value, with blank values
	 * returned as null.
	 */
	private final String takeParam(QueryParams queryparams,
			String s) {
		String s1;
		if ((s1 = queryparams.getString(s)) != null) {
			s1 = s1.trim();
			if (s1.length() == 0)
				s1 = null;
			queryparams.removeParam(s);
		}
		return s1;
	}

	/**
	 * The first line must be readable and non-null. Otherwise an exception with a null message
	 * ends run's loop, which is how a closed keep-alive connection stops.
	 */
	private final void readRequest() throws Exception {
		String s;
		try {
			s = requestReader.readLine();
		} catch (Exception exception) {
			throw new Exception((String) null);
		}
		if (s == null)
			throw new Exception((String) null);
		s = s.trim();
		// The profile is reread for every request, so setting changes reach connections that are
		// already kept alive.
		profile = AppState.currentSurfSet;
		if (contentSource != null)
			contentSource.reset(profile);
		request = new HttpRequest(s, profile);
		// Header lines are parsed until readLine returns null.
		while ((s = requestReader.readLine()) != null)
			request.parseHeaderLine(s);
		hostUrl = (HostUrl) request.getUrl();
		int i;
		// Reads the body in pieces of at most 8192 bytes. With content-length 20000 the reads ask
		// for 8192, 8192 and 3616. A short read stops early, and setBody's second argument is then
		// true to mark the body incomplete. A read error drops the content-length header instead.
		if ((i = request.getIntHeader("content-length", -1)) != -1)
			try {
				byte chunk[] = new byte[Math.min(i, 8192)];
				ByteArrayOutputStream received = new ByteArrayOutputStream(chunk.length);
				int j = 0;
				while (j < i) {
					int want = Math.min(i - j, chunk.length);
					int n = requestReader.readFully(chunk, want);
					if (n > 0) {
						received.write(chunk, 0, n);
						j += n;
					}
					if (n < want)
						break;
				}
				request.setBody(received.toByteArray(), j != i);
			} catch (Exception exception2) {
				request.removeHeader("content-length");
			}
		// bits 1/2: connection header, bits 4/8: proxy-connection header
		String s1 = request
				.getHeaderLower("connection");
		// k holds the connection header in its low bits (0 absent, 1 other, 2 keep-alive) and
		// proxy-connection in the next bits (0, 4, 8). Every one of the nine combinations below
		// sets keepAlive. Example: connection keep-alive with proxy-connection close gives 2|4 =
		// 6, which forces connection close.
		int k;
		if (s1 == null)
			k = 0;
		else if (s1.indexOf("keep-alive", 0) != -1)
			k = 2;
		else
			k = 1;
		if ((s1 = request
				.getHeaderLower("proxy-connection")) == null)
			k |= 0;
		else if (s1.indexOf("keep-alive", 0) != -1)
			k |= 8;
		else
			k |= 4;
		switch (k) {
		case 0: // '\0'
			request.addHeader("connection","close");
			request.addHeader("proxy-connection","close");
			keepAlive = false;
			break;

		case 1: // '\001'
			request.addHeader("proxy-connection","close");
			keepAlive = false;
			break;

		case 2: // '\002'
			request.addHeader("proxy-connection","keep-alive");
			keepAlive = true;
			break;

		case 9: // '\t'
			keepAlive = true;
			break;

		case 4: // '\004'
			request.addHeader("connection","close");
			keepAlive = false;
			break;

		case 5: // '\005'
			keepAlive = false;
			break;

		case 6: // '\006'
			request.setHeader("connection","close");
			keepAlive = false;
			break;

		case 8: // '\b'
			request.addHeader("connection","keep-alive");
			keepAlive = true;
			break;

		case 10: // '\n'
			keepAlive = true;
			break;
		}
	}

	/**
	 * A refused client gets the 403 page and no loop. Any exception leaving the loop is logged,
	 * and the socket is always closed at the end.
	 */
	public final void run() {
		if (!isAllowedClient())
			sendForbidden();
		else
			try {
				do {
					readRequest();
					if (!hostUrl.isActive())
						sendRunningStatus();
					else if (request.isMethod(0))
						sendNotImplemented();
					else if (request.isMethod(HttpRequest.CONNECT))
						relayTunnel();
					else {
						boolean ownPage;
						// Continues to the proxy path when the local handler did not answer, and
						// either no access check is needed or the own-page handler declined.
						// ownPage is only read inside, where short-circuiting guarantees it was
						// assigned. It selects the permission level passed to isPermitted, 1 or 2.
						if (!handleLocalRequest() && (!(ownPage = hostUrl.requiresAccessCheck()) || !serveOwnPage())) {
							if (!hostUrl.isPermitted(ownPage? 1:2))
								sendFilterPage();
							else {
								try {
									// Own pages are served from the cache when they map to a file;
									// otherwise the client is redirected to the directory's "ls"
									// listing.
									if (super.isOwnPage()) {
										if (hostUrl.isFile()) {
											super.openCachedCopy(keepAlive);
											dispatchResponse();
										} else {
											StringBuffer buffer = new StringBuffer(100);
											hostUrl.appendDirectoryUrl(buffer);
											redirect(buffer.append("ls").toString());
										}
									} else if (handleRequest()) {
										dispatchResponse();
									}
								} catch (Exception e) {
									// After a failure mid-response the connection state is
									// unknown, so keep-alive is cleared and the loop ends.
									keepAlive = false;
								}
								try {
									// Transfer logging runs even after a failed response, and its
									// own errors are ignored.
									super.logTransfer(hostUrl, response);
								} catch(Exception ignore) {
								}
							}
						}
					}
					// The loop repeats only when the client asked for keep-alive and the response
					// just sent also carries connection: keep-alive.
					super.endRequest();
					AppState.taskQueue.startWorkers(0);
					requestCount++;
				} while (keepAlive && response != null && response.headerEquals("connection", "keep-alive"));
			} catch (Exception exception) {
				super.logEvent("", exception);
			}
		close();
	}

	/**
	 * Chooses how to write the body of a response that handleRequest or openCachedCopy prepared.
	 * HEAD gets headers only. 302 is stripped of its body. For 200, HTML goes through the rewriter
	 * unless the URL is .js or .css; XML is buffered, and anything else is streamed. Status 399
	 * means a directory listing from the content source. Other statuses go through sendBody.
	 */
	private final void dispatchResponse() throws Exception {
		if (request.isMethod(HttpRequest.HEAD)) {
			sendHeadResponse();
			return;
		}
		switch (response.getStatusCode()) {
		case 302:
			handleRedirect();
			break;

		case 200:
			if (response.isContentType("text/html")
					&& !hostUrl.hasExtension("js")
					&& !hostUrl.hasExtension("css"))
					sendHtml();
			else if (response.isContentType("text/xml"))
				sendXml();
			else
				sendContent();
			super.logRequest(super.getStatusLine());
			break;

		case 399:
			sendDirectoryListing();
			super.logRequest(super.getStatusLine());
			break;

		default:
			sendBody();
			break;
		}
	}

	/**
	 * Closes the inherited resources first, then the reader and the output stream, ignoring
	 * failures so every step is tried.
	 */
	public final void close() {
		super.close();
		try {
			if (requestReader != null)
				requestReader.close();
		} catch (Exception exception) {
		}
		try {
			if (clientStream == null)
				return;
			clientStream.close();
			return;
		} catch (Exception exception1) {
			return;
		}
	}

	/**
	 * Writes bodies for statuses other than 200, 302 and 399; a URL that maps to a cached file
	 * gets the status page instead.
	 */
	private final void sendBody() throws Exception {
		if (hostUrl.isFile()) {
			sendStatusPage();
			return;
		}
		// Chunked text is read whole and resent with content-length. Chunked non-text is streamed
		// as received, and the source connection is marked to be closed.
		if (response.headerEquals("transfer-encoding", "chunked")) {
			if (response.startsWithContentType("text/")) {
				EncodedContent encodedcontent = contentSource.readBodyObject();
				response.removeHeader("transfer-encoding");
				response.setHeader("content-length",
						Integer.toString(encodedcontent.getLength()));
				flushHeaders();
				clientStream.write(encodedcontent.getContent());
				clientStream.flush();
			} else {
				contentSource.markConnectionClose();
				flushHeaders();
				contentSource.writeBody(clientStream);
			}
		} else {
			String s;
			int i;
			// A missing or non-numeric content-length is treated as -1, meaning unknown length.
			if ((s = response
					.getHeader("content-length")) == null)
				i = -1;
			else
				try {
					i = Integer.parseInt(s);
				} catch (Exception exception1) {
					i = -1;
				}
			// With a known length the body streams unchanged. connection is forced to keep-alive
			// when the client keeps alive, so run's loop continues.
			if (i != -1) {
				if (keepAlive
						&& !response.headerEquals("connection",
								"keep-alive"))
					response.setHeader("connection", "keep-alive");
				flushHeaders();
				contentSource.writeBody(clientStream);
				clientStream.flush();
			} else if (response.startsWithContentType("text/")) {
				EncodedContent encodedcontent1 = contentSource.readBodyObject();
				response.setHeader("content-length",
						Integer.toString(encodedcontent1.getLength()));
				if (keepAlive
						&& !response.headerEquals("connection",
								"keep-alive"))
					response.setHeader("connection", "keep-alive");
				flushHeaders();
				clientStream.write(encodedcontent1.getContent());
				clientStream.flush();
			} else {
				contentSource.markConnectionClose();
				flushHeaders();
				contentSource.writeBody(clientStream);
			}
		}
		archive.logRequestError(this, null);
		super.logEvent("", (new StringBuffer()).append(" (").append(
				response.getStatusCode()).append(')').toString());
	}

	/**
	 * Builds an HTML table from the listing items in two passes, so directories come before files.
	 * Names and dates are HTML-escaped. Directories get a trailing slash and size 0, and file
	 * sizes are shown only when positive.
	 */
	private final void sendDirectoryListing() throws Exception {
		ListingEntry items[] = ((FtpConnection) contentSource).listItems();
		StringBuffer stringbuffer = (new StringBuffer(1000))
				.append("<html><body><h1>").append(HtmlPages.escapeHtml(hostUrl.getUrl())).append(
						"</h1><table>");
		int i = items.length;
		for (int j = 0; j < i; j++) {
			ListingEntry nameditem;
			if ((nameditem = items[j]).directory) {
				stringbuffer.append("<tr><td><a href='").append(
						HtmlPages.escapeHtml(nameditem.getName())).append("/").append(
						"'>");
				stringbuffer.append(HtmlPages.escapeHtml(nameditem.toString())).append("/")
						.append("</a></td><td  align='right'>0</td><td  align='right'>");
				if (nameditem.date != null)
					stringbuffer.append(HtmlPages.escapeHtml(nameditem.date));
				stringbuffer.append("</td></tr>");
			}
		}

		for (int k = 0; k < i; k++) {
			ListingEntry nameditem1;
			if (!(nameditem1 = items[k]).directory) {
				stringbuffer.append("<tr><td><a href='").append(
						HtmlPages.escapeHtml(nameditem1.getName())).append("'>");
				stringbuffer.append(HtmlPages.escapeHtml(nameditem1.toString())).append(
						"</a></td><td  align='right'>");
				if (nameditem1.size > 0)
					stringbuffer.append(nameditem1.size);
				stringbuffer.append(
						"</td><td  align='right'>");
				if (nameditem1.date != null)
					stringbuffer.append(HtmlPages.escapeHtml(nameditem1.date));
				stringbuffer.append("</td></tr>");
			}
		}

		String s = stringbuffer.append("</table></body></html>")
				.toString();
		// content-length is taken from the encoded bytes, not the string length, so it matches
		// what is written.
		byte page[] = s.getBytes();
		response.setStatusCode(200);
		response.setHeader("content-length",
				Integer.toString(page.length));
		response.setHeader("connection", keepAlive?"keep-alive":"close");
		flushHeaders();
		clientStream.write(page);
		clientStream.flush();
	}

	/**
	 * Adjusts outgoing headers by profile. The user-agent text is appended, or added when absent.
	 * The referer is dropped unless it contains the target domain followed by a dot; for domain
	 * "host" it must contain "host.". Cookies are dropped when disabled.
	 */
	private final void filterRequestHeaders() {
		if (profile.userAgentAdd) {
			HttpHeader httpheader;
			if ((httpheader = request.findHeader("user-agent")) == null)
				request.addHeader("user-agent", profile.userAgentManual);
			else
				httpheader.setValue((new StringBuffer(120))
						.append(httpheader.getValue()).append(profile.userAgentManual)
						.toString());
		}
		String s;
		if (profile.refererOnlyInDomain
				&& (s = request.getHeader("referer")) != null
				&& s.indexOf((new StringBuffer(20)).append(
						hostUrl.getDomain()).append('.').toString()) == -1)
			request.removeHeader("referer");
		if (!profile.cookieToServer)
			request.removeHeader("cookie");
		// Strips encoding, caching, conditional and range headers so the origin returns a full
		// identity-encoded body. if-modified-since is not removed, so a value set before this call
		// survives.
		request.removeHeader("accept-charset");
		request.removeHeader("accept-encoding");
		request.removeHeader("pragma");
		request.removeHeader("cache-control");
		request.removeHeader("if-match");
		request.removeHeader("if-none-match");
		request.removeHeader("if-unmodified-since");
		request.removeHeader("if-range");
		request.removeHeader("range");
		request.fixReferer();
		request.removeHeader("keep-alive");
	}

	/**
	 * Prepares response from the cache or a fresh fetch. It returns true when dispatchResponse
	 * should write the body, false when a reply was already sent.
	 */
	public boolean handleRequest() throws Exception {
		fileFlag = false;
		response = null;
		// Offline: a URL needing a trailing slash is redirected, an uncached URL gets the status
		// page, and a cached file is served as is.
		if (!profile.online) {
			if (hostUrl.needsTrailingSlash()) {
				redirect((new StringBuffer(100)).append(hostUrl.getUrl())
						.append('/').toString());
				return false;
			}
			if (!hostUrl.isFile()) {
				sendStatusPage();
				return false;
			}
			super.openCachedCopy(keepAlive);
			return true;
		}
		// Waits for any background load of this URL before opening the cached copy, so the copy is
		// not read while it is being written.
		awaitReady();
		super.openCachedCopy(keepAlive);
		long l = 0L;
		// The reload interval depends on the cached content type: none gives minReloadTime,
		// text/html htmlReloadTime, anything else gifReloadTime. With no cached response, l stays
		// 0 and the freshness check below is skipped.
		if (response != null) {
			String s;
			if ((s = response.getContentType()) == null)
				l = profile.minReloadTime;
			else if ("text/html".equals(s))
				l = profile.htmlReloadTime;
			else
				l = profile.gifReloadTime;
		}
		markChanges = profile.changeText && hostUrl.isFile();
		if (l != 0L && !request.headerEquals("pragma", "no-cache")
				&& !request.headerEquals("cache-control", "max-age=0")) {
			File file;
			long l1;
			// l is reused to hold the current time. Example: file modified at T, interval 60000,
			// now T+30000 gives T+60000 >= T+30000, so the cached copy is used without contacting
			// the origin, unless it is a 302.
			if ((l1 = (file = hostUrl.getFile()).lastModified()
					+ l) >= (l = System.currentTimeMillis())
					&& !response.isStatus(302))
				markChanges = false;
			else {
				String s1;
				// Otherwise the copy is revalidated with if-modified-since taken from the cached
				// response.
				if ((s1 = response.getLastModified()) != null)
					request.setHeader("if-modified-since",
							s1);
				filterRequestHeaders();
				try {
					super.fetch();
					fileFlag = true;
					// On 304 or an unchanged last-modified, the file's time is set to now,
					// restarting the reload interval, and the cached response is used. Any other
					// answer marks the URL as no longer cached.
					if (response.isStatus(304)) {
						try {
							file.setLastModified(l);
						} catch (Exception exception2) {
						}
						markChanges = false;
						response = cachedCopy.response;
					} else if (s1 != null && s1.equals(response.getLastModified())) {
						try {
							file.setLastModified(l);
						} catch (Exception exception3) {
						}
						markChanges = false;
						contentSource.close();
						response = cachedCopy.response;
					} else {
						hostUrl.setCached(false);
					}
				} catch (Exception exception) {
					markChanges = false;
					if (contentSource != null)
						contentSource.close();
					// A CodedException other than code 0 forwards the source's response and
					// message directly; code 0 sends the HTTPS error page. Both return false
					// because a reply was written.
					if (exception instanceof CodedException) {
						switch (((CodedException) exception).getCode()) {
						default:
							super.logEvent(null, (String) null);
							response = contentSource.getResponse();
							flushHeaders();
							String s2;
							if ((s2 = exception.getMessage()) != null)
								clientStream.write(s2.getBytes());
							clientStream.flush();
							break;

						case 0:
							sendHttpsError(exception);
							break;
						}
						return false;
					}
					// Any other fetch failure falls back to the cached response.
					super.logEvent(HtmlPages.getStringDefault(654),exception);
					response = cachedCopy.response;
				}
			}
			return true;
		}
		// Runs when there is no reload interval or the client forced a reload. The fetch is
		// unconditional, so if-modified-since is dropped first.
		try {
			request.removeHeader("if-modified-since");
			filterRequestHeaders();
			super.fetch();
			hostUrl.setCached(false);
			fileFlag = hostUrl.isFile();
			return true;
		} catch (Exception exception1) {
			if (contentSource != null)
				contentSource.close();
			if (exception1 instanceof CodedException) {
				switch (((CodedException) exception1).getCode()) {
				default:
					super.logEvent(null, (String) null);
					response = contentSource
							.getResponse();
					flushHeaders();
					String s3;
					if ((s3 = exception1.getMessage()) != null)
						clientStream.write(s3.getBytes());
					clientStream.flush();
					break;

				case 0:
					sendHttpsError(exception1);
					break;
				}
				return false;
			}
			markChanges = false;
			// When the fetch fails, a cached file is served if one exists; otherwise an error page
			// is sent.
			if (hostUrl.isFile()) {
				super.logEvent(HtmlPages.getStringDefault(654),exception1);
				response = cachedCopy.response;
				return true;
			}
			sendErrorPage(exception1);
			return false;
		}
	}

	/**
	 * Removes the URL from the background queue, then polls once a second until it is ready. After
	 * 31 unsuccessful polls it logs the transfer and stops waiting. Whenever a wait occurred, the
	 * URL's cache state is reset.
	 */
	private final void awaitReady() {
		String s = hostUrl.getUrl();
		AppState.taskQueue.remove(s);
		if (!super.isReady(s)) {
			int i = 0;
			do {
				try {
					Thread.sleep(1000L);
				} catch (Exception exception) {
				}
				if (++i <= 30)
					continue;
				super.logTransfer(hostUrl, null);
				break;
			} while (!super.isReady(s));
			hostUrl.resetCache();
		}
	}

	/**
	 * Serializes the current response's status line and headers to the client; the caller then
	 * writes any body.
	 */
	public final void flushHeaders() throws Exception {
		try {
			clientStream
					.write(response.toResponseBytes());
			clientStream.flush();
		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * Converts the page text to bytes with HtmlPages.concatBytes and sends it like a byte page.
	 */
	public final void sendResponse(int httpStatusCode, String s)
			throws Exception {
		sendResponse(httpStatusCode, HtmlPages.concatBytes(s, null));
	}

	/**
	 * Replaces response with a fresh no-cache HTML header. Its connection header follows
	 * keepAlive, and content-length is the exact byte count.
	 */
	public final void sendResponse(int httpStatusCode, byte content[])
			throws Exception {
		response = new HttpResponse(1, httpStatusCode);
		response.setHeader("connection", keepAlive?"keep-alive":"close");
		response.addHeader("content-type", "text/html");
		response.addIntHeader("content-length", content.length);
		String s = response.formatLastModified(System.currentTimeMillis());
		response.addHeader("expires", s);
		response.addHeader("pragma", "no-cache");
		response.addHeader("cache-control", "no-cache");
		try {
			flushHeaders();
			clientStream.write(content);
			clientStream.flush();
		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * A cached file is written from the cache.
	 */
	private final void sendContent() throws Exception {
		if (hostUrl.isFile()) {
			flushHeaders();
			cachedCopy.writeTo(clientStream);
			return;
		}
		if (response.headerEquals("transfer-encoding", "chunked"))
			contentSource.markConnectionClose();
		boolean ok;
		// If the header write fails, the origin body is still drained into the store when storing
		// is enabled, and keep-alive is ended because the client stream is unusable.
		try {
			flushHeaders();
			ok = true;
		} catch (Exception exception) {
			ok = false;
		}
		if (ok) {
			// With storing enabled, teeBody replaces writeBody after markLoading.
			if (profile.storeEnabled) {
				super.markLoading();
				contentSource.teeBody(clientStream);
			} else {
				contentSource.writeBody(clientStream);
			}
		} else {
			if (profile.storeEnabled) {
				super.markLoading();
				contentSource.writeBodyToSink();
			}
			keepAlive = false;
		}
	}

	/**
	 * A location the session cannot look up is treated as filtered: a filter page is sent and the
	 * connection will close.
	 */
	private final void handleRedirect() throws Exception {
		String s;
		if ((s = response.getHeader("location")) != null
				&& super.lookupLocation(s) == null) {
			keepAlive = false;
			sendFilterPage();
			return;
		}
		// Only the header block of a redirect is forwarded. A chunked text body is read and
		// discarded and replaced by content-length 0; a chunked non-text body leaves the source
		// connection marked to close.
		if (response.headerEquals("transfer-encoding",
				"chunked")) {
			if (response.startsWithContentType("text/")) {
				response.removeHeader("transfer-encoding");
				contentSource.readBodyObject();
				response.setHeader("content-length", "0");
			} else {
				contentSource.markConnectionClose();
			}
		} else {
			String s1;
			int i;
			// Missing content-length gives -2 and unparseable gives -1, and both end with
			// content-length 0. A positive text body is read and discarded, a positive non-text
			// body marks the source to close, and 0 is left as is.
			if ((s1 = response
					.getHeader("content-length")) == null)
				i = -2;
			else
				try {
					i = Integer.parseInt(s1);
				} catch (Exception exception1) {
					i = -1;
				}
			if (i > 0) {
				if (response.startsWithContentType("text/")) {
					contentSource.readBodyObject();
					response.setHeader("content-length", "0");
				} else {
					contentSource.markConnectionClose();
				}
			} else if (i == -1) {
				response.removeHeader("content-length");
				response.setHeader("content-length", "0");
			} else if (i != 0) {
				response.setHeader("content-length", "0");
			}
		}
		flushHeaders();
	}

	/**
	 * Rewriting is needed when any of these profile options is active or words are to be marked;
	 * otherwise the page streams through sendContent unchanged.
	 */
	private final void sendHtml() throws Exception {
		if (profile.markLocalLinks || markChanges
				|| profile.sslServerEnabled && profile.httpsTransform || profile.online
				&& profile.storeEnabled && profile.frettDepth > 0 || markWords != null) {
			if (rewriter == null)
				rewriter = new ContentRewriter(profile);
			else
				rewriter.setProfile(profile);
			// Before the new body is loaded, the cached body is inspected for changes; any failure
			// turns change marking off.
			if (markChanges)
				try {
					markChanges = rewriter.inspect(cachedCopy
							.readBodyObject());
				} catch (Exception exception) {
					markChanges = false;
				}
			EncodedContent encodedcontent;
			if (hostUrl.isFile())
				encodedcontent = cachedCopy.readBodyObject();
			else if (profile.storeEnabled) {
				super.markLoading();
				encodedcontent = contentSource.readBodyAndCache();
			} else {
				encodedcontent = contentSource.readBodyObject();
			}
			try {
				// Only one marking pass runs, in this order: words, changed text, cached links,
				// HTTPS links. markWords is cleared after use so later requests on the connection
				// do not reuse it.
				if (rewriter.load(encodedcontent, hostUrl)) {
					rewriter.flush();
					if (markWords != null) {
						rewriter.markWords(profile.markLocalLinks, markWords.split(" "));
						markWords = null;
					} else if (markChanges) {
						if (profile.markLocalLinks)
							rewriter.markChangedTextAndLinks();
						else
							rewriter.markChangedText();
					} else if (profile.markLocalLinks)
						rewriter.markCachedLinks();
					else if (profile.httpsTransform)
						rewriter.turnHttpsLinks();
				} else {
					// If the content cannot be loaded, the charset, when known, is logged and the
					// page goes out unmodified.
					StringBuffer stringbuffer = (new StringBuffer(50))
							.append(" (").append(
									HtmlPages.getStringDefault(630));
					String s;
					if ((s = encodedcontent.getCharset()) != null)
						stringbuffer.append(": ").append(s);
					stringbuffer.append(')');
					super.logEvent(null, stringbuffer.toString());
				}
			} catch (Throwable _ex) {
			}
			// Length headers are recomputed from the rewritten content, and transfer-encoding is
			// dropped because the whole body is sent at once.
			response.setHeader("content-length",
					Integer.toString(encodedcontent.getLength()));
			response.setContentLength(encodedcontent.getLength());
			response.removeHeader("transfer-encoding");
			if (keepAlive
					&& !"keep-alive".equals(response
							.getHeaderLower("connection")))
				response.setHeader("connection", "keep-alive");
			try {
				flushHeaders();
				clientStream.write(encodedcontent.getContent());
				clientStream.flush();
			} catch (Exception _ex) {
			}
			// Queues links from the page for background loading up to frettDepth.
			super.queueLinks(profile.frettDepth);
		} else {
			sendContent();
		}
	}

	/**
	 * Buffers the whole XML body, storing it when enabled, so it can be sent with an exact
	 * content-length instead of chunked encoding.
	 */
	private final void sendXml() throws Exception {
		if (rewriter == null)
			rewriter = new ContentRewriter(profile);
		else
			rewriter.setProfile(profile);
		EncodedContent encodedcontent;
		if (profile.storeEnabled) {
			super.markLoading();
			encodedcontent = contentSource.readBodyAndCache();
		} else {
			encodedcontent = contentSource.readBodyObject();
		}
		response.setHeader("content-length",
				Integer.toString(encodedcontent.getLength()));
		response.setContentLength(encodedcontent.getLength());
		response.removeHeader("transfer-encoding");
		if (keepAlive
				&& !"keep-alive".equals(response
						.getHeaderLower("connection")))
			response.setHeader("connection", "keep-alive");
		// Write failures are ignored here; the caller still logs the status line.
		try {
			flushHeaders();
			clientStream.write(encodedcontent.getContent());
			clientStream.flush();
		} catch (Exception _ex) {
		}
	}

	// client socket
	public Socket socket;

	// client read is from socket
	public HttpStreamReader requestReader;

	// client write is to socket
	public OutputStream clientStream;

	// does the client want to keep the connection open?
	public boolean keepAlive;

	// is the text changed since the cached copy marked?
	public  boolean markChanges = false;

	// handler of the program's own pages
	public WebAssistantHandler ownPageHandler;

	// words to mark in the page, if any
	public String markWords = null;
}
