package unnamed;

/**
 * Request line and headers; the body is stored on the url target, not in this object.
 */
public class HttpRequest extends HttpMessage {

	public static final int GET = 1, POST = 2, HEAD = 3, CONNECT = 4;
	public int method;
	public RequestTarget url;
	public boolean absoluteForm = false; // output form
	public static final String HTTPS_PREFIX = "http://mywebassistant.net."; // local form of an https URL

	//--- constructor ------------------------------------------------------------

	/** empty constructor */

	public HttpRequest() {
	}

	/** constructor, throws if line has no space */

	public HttpRequest(String line) throws Exception {
		// Splits "METHOD target VERSION" at the first and last space, so a target containing
		// spaces stays whole. With only one space, as in "GET /", no version is given and 0
		// (HTTP/1.0) is used.
		int firstSpace, lastSpace;
		if ((firstSpace = line.indexOf(' ')) == -1) throw new Exception((String) null);
		lastSpace = line.lastIndexOf(' ');
		parseMethod(line.substring(0, firstSpace));
		if (firstSpace == lastSpace) {
			super.setVersion(0);
			line = line.substring(firstSpace + 1);
		} else {
			super.parseVersion(line.substring(lastSpace + 1));
			line = line.substring(firstSpace + 1, lastSpace);
		}
		this.url = new RequestTarget(line);
	}

	/** set method, url and version */

	public HttpRequest(int method, RequestTarget url, int version) {
		this.method = method;
		this.url = url;
		super.setVersion(version);
	}

	//--- output -----------------------------------------------------------------

	/** sets flag to absolute form (URI-String for output) */

	public final void useAbsoluteForm() {
		absoluteForm = true;
	}

	/** rewrites a referer of the local prefix form back to https */

	public final void fixReferer() {
		String val;
		HttpHeader referer;
		if ((referer = super.findHeader("referer")) != null) {
			// The rest of the value after the prefix keeps its host and path.
			if ((val = referer.getValue()).startsWith(HTTPS_PREFIX)) referer.setValue(new StringBuffer(100).append("https://").append(val.substring(HTTPS_PREFIX.length())).toString());
		}
	}

	/** sets body to url and sets content-length header if required */

	public final void setBody(byte[] b, boolean add) {
		url.setContent(b);
		// Replaces any earlier content-length header; skipped when add is false.
		if (add) super.setHeader("content-length", Integer.toString(b.length));
	}

	//--- content getter-setter -------------------------------------------------

	/** return integer representation of method */

	public final int getMethod() {
		return method;
	}

	/** method as a string, including trailing space! */

	private String methodName() {
		switch (method) {
		case POST:
			return "POST ";
		case HEAD:
			return "HEAD ";
		case CONNECT:
			return "CONNECT ";
		default:
			return "GET ";
		}
	}

	/** set method */

	public final void setMethod(int method) {
		this.method = method;
	}

	/** parse method and set this Object */

	public final void parseMethod(String m) {
		// Matching ignores case; any other name gives method 0.
		m = m.toLowerCase();
		if ("get".equals(m)) {
			method = GET;
		} else if ("post".equals(m)) {
			method = POST;
		} else if ("head".equals(m)) {
			method = HEAD;
		} else if ("connect".equals(m)) {
			method = CONNECT;
		} else {
			method = 0;
		}
	}

	/** return if method matches given argument, e.g. when checking for GET */

	public final boolean isMethod(int method) {
		return this.method == method;
	}

	/** return request URI */

	public final RequestTarget getUrl() {
		return url;
	}

	/** set host and update the host header */

	public final void setHost(String host) {
		((HostUrl) url).replaceUrl(host);
		super.setHeader("host", url.getHostHeader());
	}

	//--- misc -------------------------------------------------------------------

	/** returns request line */

	public final String getRequestLine() {
		return new StringBuffer(100).append(methodName()).append(url).append(' ').append(super.getVersionString()).toString();
	}

	public final byte[] toRequestHeaderBytes() { // returns marker line, request line and body as reversed bytes
		// Bare LF text with a fixed leading marker; content-length is added only for a non-empty
		// body, and the whole result is reversed by toBytes or toBytesWithBody.
		StringBuffer sb = new StringBuffer(200).append(">--ofni.tnatsissAbeW///*2\n").append(methodName()).append(url.toString()).append('\n');
		byte[] b;
		int i;
		if ((b = url.getContent()) != null && (i = b.length) > 0) {
			sb.append("content-length:").append(i).append("\n\n");
			return super.toBytesWithBody(sb, b);
		}
		sb.append('\n');
		return super.toBytes(sb);
	}

	public final byte[] toRequestBytes() { // returns request line, header fields and body
		// Sends only the path unless useAbsoluteForm was called; headers come out in reverse
		// insertion order.
		StringBuffer sb = new StringBuffer(1000).append(methodName()).append(absoluteForm ? url.toString() : url.getPath()).append(' ').append(super.getVersionString()).append("\r\n");
		int i = headers.size();
		while (i-- > 0)
			((HttpHeader) headers.get(i)).appendTo(sb);
		sb.append("\r\n");
		return HtmlPages.concatBytes(sb.toString(), url.getContent());
	}

	public final void appendHtml(StringBuffer sb) {
		sb.append(methodName()).append(HtmlPages.escapeHtml(String.valueOf(url))).append(' ').append(super.getVersionString()).append("<br>");
		int i = headers.size();
		while (i-- > 0)
			sb.append(HtmlPages.escapeHtml(headers.get(i).toString())).append("<br>");
		sb.append("<br>");
		byte[] b;
		if ((b = url.getContent()) != null) {
			// The body is decoded with the default charset, for display only.
			sb.append(HtmlPages.escapeHtml(new String(b))).append("<br>");
		}
	}

	public final String toString() {
		StringBuffer sb = new StringBuffer(1000).append(methodName()).append(absoluteForm ? url.toString() : url.getPath()).append(' ').append(super.getVersionString()).append('\n');
		int i = headers.size();
		while (i-- > 0)
			((HttpHeader) headers.get(i)).appendTo(sb);
		byte[] b;
		if ((b = url.getContent()) != null) {
			sb.append('\n').append(new String(b)).append('\n');
		}
		return sb.toString();
	}

	//--- constructor ------------------------------------------------------------

	/** constructor, throws if line has no space */

	public HttpRequest(String line, SurfSettings surfSettings) throws Exception {
		this();
		int firstSpace, lastSpace;
		if ((firstSpace = line.indexOf(' ')) == -1) throw new Exception((String) null);
		lastSpace = line.lastIndexOf(' ');
		parseMethod(line.substring(0, firstSpace));
		if (firstSpace == lastSpace) {
			super.setVersion(0);
			line = line.substring(firstSpace + 1);
		} else {
			super.parseVersion(line.substring(lastSpace + 1));
			line = line.substring(firstSpace + 1, lastSpace);
		}
		if (method == CONNECT) {
			line = new StringBuffer(30).append("https://").append(line).toString();
		} else if (surfSettings.sslServerEnabled && line.startsWith(HTTPS_PREFIX)) {
			line = new StringBuffer(100).append("https://").append(line.substring(HTTPS_PREFIX.length())).toString();
		}

		// Always a HostUrl here, which setHost relies on for its cast.
		this.url = new HostUrl(line, surfSettings.folders, surfSettings.filterSettings);
	}
}
