package unnamed;

/**
 * Target of a request: an absolute URL split into scheme, host, port and path (with query), plus
 * the request body. The fragment is kept apart and is not part of the URL text.
 */
public class RequestTarget {

	public String scheme;
	public String host;
	public int port;
	public String path;
	public String fragment;
	public byte[] content;

	//--- constructor ------------------------------------------------------------

	/** parses an absolute URL such as "http://host:81/a/b?q#f"; a bare "host/path" is taken as http */

	public RequestTarget(String url) {
		parse(url);
	}

	/** splits the URL into its parts */

	public final void parse(String url) {
		url = url.trim();
		int pos;
		if ((pos = url.indexOf('#')) != -1) {
			fragment = url.substring(pos + 1);
			url = url.substring(0, pos);
		} else {
			fragment = null;
		}
		if ((pos = url.indexOf("://")) != -1) {
			scheme = url.substring(0, pos).toLowerCase();
			url = url.substring(pos + 3);
		} else {
			scheme = "http";
		}
		String authority;
		if ((pos = indexOfAny(url, "/?")) < url.length()) {
			authority = url.substring(0, pos);
			path = url.charAt(pos) == '/' ? url.substring(pos) : new StringBuffer(url.length() - pos + 1).append('/').append(url.substring(pos)).toString();
		} else {
			authority = url;
			path = "/";
		}
		// user:password@ is dropped
		if ((pos = authority.lastIndexOf('@')) != -1) authority = authority.substring(pos + 1);
		port = defaultPort();
		if ((pos = authority.lastIndexOf(':')) != -1 && authority.indexOf(']', pos) == -1) {
			try {
				port = Integer.parseInt(authority.substring(pos + 1));
			} catch (Exception e) {
			}
			authority = authority.substring(0, pos);
		}
		host = authority.toLowerCase();
	}

	/** index of the first of chars in s, or the length of s if it holds none */

	public static int indexOfAny(String s, String chars) {
		for (int i = 0; i < s.length(); i++) {
			if (chars.indexOf(s.charAt(i)) != -1) return i;
		}
		return s.length();
	}

	/** 80 for http, 443 for https, 21 for ftp */

	public final int defaultPort() {
		if ("https".equals(scheme)) return 443;
		if ("ftp".equals(scheme)) return 21;
		return 80;
	}

	//--- parts ------------------------------------------------------------------

	/** host name without port, lowercased */

	public final String getHost() {
		return host;
	}

	public final int getPort() {
		return port;
	}

	/** value for the host header: the host, with the port when it is not the scheme's default */

	public final String getHostHeader() {
		if (port == defaultPort()) return host;
		return new StringBuffer(host.length() + 6).append(host).append(':').append(port).toString();
	}

	/** origin-form path with query, always starting with '/' */

	public final String getPath() {
		return path;
	}

	public final String getScheme() {
		return scheme;
	}

	/** the name the cache browser filters a host's files by */

	public final String getHostPrefix() {
		return host;
	}

	//--- body -------------------------------------------------------------------

	public final byte[] getContent() {
		return content;
	}

	public final void setContent(byte[] content) {
		this.content = content;
	}

	//--- output -----------------------------------------------------------------

	/** the absolute URL, without fragment */

	public String toString() {
		return new StringBuffer(100).append(scheme).append("://").append(getHostHeader()).append(path).toString();
	}
}
