/*
 * Holds one header name and value. The name match is exact and case-sensitive, so callers must
 * pass the case that was stored. appendTo writes "name: value" ending in CRLF, and toString gives
 * the same text without the CRLF.
 */
package unnamed;

public class HttpHeader {

	public String name, value;

	//--- constructor ------------------------------------------------------------

	public HttpHeader(String name, String value) {
		this.name = name;
		this.value = value;
	}

	//--- content ----------------------------------------------------------------

	public final boolean matchesName(String matchName) {
		return name.equals(matchName);
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final void appendTo(StringBuffer sb) {
		sb.append(name).append(": ").append(value).append("\r\n");
	}

	//--- misc -------------------------------------------------------------------

	public final String toString() {
		return new StringBuffer(50).append(name).append(": ").append(value).toString();
	}
}
