package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for requests and responses: an ordered header list and a version code, where 0 is HTTP/1.0,
 * 1 is HTTP/1.1 and 2 is HTTP/0.9.
 */
public class HttpMessage {

	public List headers = new ArrayList();

	public int version;

	//--- constructor ------------------------------------------------------------

	/** constructor */

	public HttpMessage() {
	}

	//--- header parsing ---------------------------------------------------------

	/** parse a header line */

	public final void parseHeaderLine(String line) {
		try {
			// The value starts after the colon and any spaces, so "Host:  a" gives name "host" and
			// value "a". A line with no colon, or with nothing after the colon and spaces, goes
			// out of range and is dropped by the catch.
			int pos = line.indexOf(':');
			int valueStart = pos;
			while (line.charAt(++valueStart) == ' ');
			addHeaderLower(line.substring(0, pos), line.substring(valueStart));
		} catch (Exception ex) {
		}
	}

	//--- header management ------------------------------------------------------

	/** add a header with lowercased name */

	public final void addHeaderLower(String name, String value) {
		addHeader(name.toLowerCase(), value);
	}

	/** add a header, as integer */

	public final void addIntHeader(String name, int value) {
		addHeader(name, Integer.toString(value));
	}

	/** add a header, ignored if value is null */

	public final void addHeader(String name, String value) {
		// Null values are never stored, which lets setHeader with null act as a plain remove.
		if (value == null) return;
		headers.add(new HttpHeader(name, value));
	}

	/** sets the header, replacing any set before; a null value only removes it */

	public final void setHeader(String name, String value) {
		removeHeader(name);
		addHeader(name, value);
	}

	/** returns the version string of this header object */

	public final String getVersionString() {
		switch (version) {
		case 1:
			return "HTTP/1.1";
		case 2:
			return "HTTP/0.9";
		}
		// Any other code, including 0, is printed as HTTP/1.0.
		return "HTTP/1.0";
	}

	//--- content getter-setter -------------------------------------------------

	/** sets the version of this header object */

	public final void setVersion(int version) {
		this.version = version;
	}

	/** get version from a line like HTTP/1.x */

	public final void parseVersion(String line) {
		line = line.toLowerCase();
		if ("http/1.1".equals(line)) {
			version = 1;
		} else if ("http/1.0".equals(line)) {
			version = 0;
		} else if ("http/0.9".equals(line)) {
			version = 2;
		} else {
			// An unknown version text falls back to 0, that is HTTP/1.0.
			version = 0;
		}
	}

	/** return if version matches given argument, e.g. when checking for HTTP/1.1 */

	public final boolean isVersion(int version) {
		return this.version == version;
	}

	/** find and return header in header queue */

	public final HttpHeader findHeader(String name) {
		int i = headers.size();
		HttpHeader res;
		// Searches from the end, so with duplicate names the most recently added header wins.
		while (i-- > 0) {
			if ((res = (HttpHeader) headers.get(i)).matchesName(name)) return res;
		}
		return null;
	}

	/** returns a header string - with mixed case! */

	public final String getHeader(String name) {
		HttpHeader res;
		if ((res = findHeader(name)) != null) return res.getValue();
		return null;
	}

	/** returns a header string - with lowercased content! */

	public final String getHeaderLower(String name) {
		String res;
		if ((res = getHeader(name)) != null) return res.toLowerCase();
		return null;
	}

	/** returns an integer representation of a header */

	public final int getIntHeader(String name, int defaultVal) {
		String temp;
		if ((temp = getHeader(name)) != null) {
			try {
				return Integer.parseInt(temp);
			} catch (Exception ex) {
				return defaultVal;
			}
		}
		return defaultVal;
	}

	/** check if a header is in the header queue */

	public final boolean hasHeader(String name) {
		return findHeader(name) != null;
	}

	/** returns whether the lowercased header equals value, false if the header is missing */

	public final boolean headerEquals(String header, String value) {
		return value.equals(getHeaderLower(header));
	}

	/** removes all headers of name */

	public final void removeHeader(String name) {
		int i = headers.size();
		// Walks backward so removing index i does not shift entries still to be checked.
		while (i-- > 0) {
			if (((HttpHeader) headers.get(i)).matchesName(name)) headers.remove(i);
		}
	}

	//--- misc -------------------------------------------------------------------

	// returns the characters as bytes in reverse order
	public final byte[] toBytes(StringBuffer sb) {
		// Each char is cast to one byte, keeping only its low 8 bits; for example "ab\n" becomes
		// '\n', 'b', 'a'.
		byte[] b = new byte[sb.length()];
		int i = 0, j = b.length;
		while (j > 0) {
			b[i++] = (byte) sb.charAt(j-- - 1);
		}
		return b;
	}

	// returns the reversed body followed by the reversed characters
	public final byte[] toBytesWithBody(StringBuffer sb, byte[] body) {
		// The reversed body comes first, then the reversed text, so the result is text followed by
		// body, read backward.
		byte[] b = new byte[sb.length() + body.length];
		int i = 0, j;
		j = body.length;
		while (j-- > 0)
			b[i++] = body[j];
		j = sb.length();
		while (j > 0) {
			b[i++] = (byte) sb.charAt(j-- - 1);
		}
		return b;
	}

	public void appendHtml(StringBuffer sb) {
	}

	public HttpMessage(int unused) {
		this();
	}
}
