package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Named parameters from "key=value" lines, command arguments or URL queries. A key seen once holds
 * its String value, a repeated key a List of its values, and a key without separator null.
 */
public class QueryParams {
	private final Map params;

	public QueryParams(int size) {
		params = new HashMap(size > 0 ? size * 2 : 16);
	}

	/**
	 * Splits text at the separator into "key=value" parts, e.g. a query "a=1&b=2" with '&'.
	 * Values are kept as they are; callers decode them.
	 */
	public final void parse(String text, char separator) {
		if (text == null) return;
		int start = 0;
		int end;
		while (start <= text.length()) {
			if ((end = text.indexOf(separator, start)) == -1) end = text.length();
			if (end > start) parseLine(text.substring(start, end), '=');
			start = end + 1;
		}
	}

	/**
	 * Adds one "key=value" line: both sides are trimmed, a line without the separator gives the key
	 * with a null value, and a blank key is ignored.
	 */
	public final void parseLine(String line, char separator) {
		if (line == null) return;
		String key = line;
		String value = null;
		int i;
		if ((i = line.indexOf(separator)) != -1) {
			key = line.substring(0, i);
			value = line.substring(i + 1).trim();
		}
		if ((key = key.trim()).length() == 0) return;
		add(key, value);
	}

	private final void add(String key, String value) {
		Object old;
		if (!params.containsKey(key) || (old = params.get(key)) == null) {
			params.put(key, value);
		} else if (old instanceof List) {
			((List) old).add(value);
		} else {
			List values = new ArrayList(2);
			values.add(old);
			values.add(value);
			params.put(key, values);
		}
	}

	public final boolean has(String key) {
		return params.containsKey(key);
	}

	/**
	 * The stored object: a String, a List of the values of a repeated key, or null.
	 */
	public final Object getObject(String key) {
		return params.get(key);
	}

	public final String getString(String key) {
		return getString(key, null);
	}

	/**
	 * The value as text; a repeated key gives its first value, an absent or valueless key def.
	 */
	public final String getString(String key, String def) {
		Object value = params.get(key);
		if (value instanceof List) value = ((List) value).isEmpty() ? null : ((List) value).get(0);
		return value != null ? value.toString() : def;
	}

	public final int getInt(String key, int def) {
		try {
			return Integer.parseInt(getString(key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	public final long getLong(String key, long def) {
		try {
			return Long.parseLong(getString(key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * "yes" and "true" read as true, "no" and "false" as false, anything else as def.
	 */
	public final boolean getBoolean(String key, boolean def) {
		String value = getString(key);
		if (value != null) {
			value = value.trim();
			if ("yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value)) return true;
			if ("no".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) return false;
		}
		return def;
	}

	/**
	 * Sets the key to this one value, replacing any earlier ones.
	 */
	public final void put(String key, Object value) {
		params.put(key, value);
	}

	public final void putInt(String key, int value) {
		params.put(key, Integer.toString(value));
	}

	public final void putLong(String key, long value) {
		params.put(key, Long.toString(value));
	}

	public final void removeParam(String key) {
		params.remove(key);
	}

	public final void clear() {
		params.clear();
	}

	public final boolean isEmpty() {
		return params.isEmpty();
	}

	public final int size() {
		return params.size();
	}

	/**
	 * Iterates the Map.Entry pairs; setValue on an entry changes the stored value.
	 */
	public final Iterator iterator() {
		return params.entrySet().iterator();
	}
}
