package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A start or end tag with its attributes. Names are kept lowercased; values as written, without
 * their quotes. Written back in one form: double quotes, or single quotes for a value that holds
 * a double quote.
 */
public class HtmlElement extends HtmlNode {

	public String name;
	public boolean endTag;
	public boolean empty;
	public List names = new ArrayList();
	public List values = new ArrayList();

	public HtmlElement(String name, boolean endTag) {
		super(1, name);
		this.name = name.toLowerCase();
		this.endTag = endTag;
	}

	public final boolean isTag(String tagName) {
		return !endTag && name.equals(tagName);
	}

	/** value of the attribute, null if absent, "" for a bare attribute */

	public final String getAttribute(String attrName) {
		int i = names.indexOf(attrName);
		if (i == -1) return null;
		String value = (String) values.get(i);
		return value == null ? "" : value;
	}

	public final void setAttribute(String attrName, String value) {
		int i = names.indexOf(attrName);
		if (i == -1) {
			names.add(attrName);
			values.add(value);
		} else {
			values.set(i, value);
		}
	}

	/** true if the attribute has the value, ignoring case */

	public final boolean attributeEquals(String attrName, String value) {
		String v = getAttribute(attrName);
		return v != null && v.equalsIgnoreCase(value);
	}

	public final void appendTo(StringBuffer sb) {
		sb.append('<');
		if (endTag) sb.append('/');
		sb.append(name);
		for (int i = 0; i < names.size(); i++) {
			sb.append(' ').append(names.get(i));
			String value = (String) values.get(i);
			if (value != null) {
				char quote = value.indexOf('"') == -1 ? '"' : '\'';
				sb.append('=').append(quote).append(value).append(quote);
			}
		}
		if (empty) sb.append(" /");
		sb.append('>');
	}
}
