/*
 * Reads and writes settings as a text file of option=value lines in ISO-8859-1. saveFile writes a
 * header of verify text plus version, a comment line, then the entries from writeSettings.
 * loadFile checks the first line against the verify text, takes the trailing version, and passes
 * the remaining lines through SettingsReader to readSettings. When the stored version is older
 * than the requested one, loadFile rewrites the file.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SettingsFile {
	/**
	 * Set by loadFile, and stays -1 until a header with the expected prefix yields a parsable
	 * trailing number.
	 */
	public int version;

	public SettingsFile() {
	}

	/**
	 * A null value, or one that is blank after trimming, writes nothing, so empty options drop out
	 * of the file; each kept entry ends with CR LF.
	 */
	public final void writeEntry(StringBuffer
	data, String option, String value) {
		if(value != null && (value = value.trim()).length() > 0)
			data.
				append(option).
				append('=').
				append(value).
				append("\r\n");
	}

	public final void writeEntry(StringBuffer
	data, String option, boolean
	value) {
		writeEntry(data, option, value ? "yes" : "no");
	}

	public final void writeEntry(StringBuffer
	data, String option, long
	value) {
		writeEntry(data, option, Long.toString(value));
	}

	public final void writeEntry(StringBuffer
	data, String option, int
	value, String[] values) {
		// An out-of-range index falls back to the first text; value 5 with three texts writes
		// values[0].
		writeEntry(data, option, values[(value >= 0 && value < values.length) ? value : 0]);
	}

	public final void writeMappedEntry(StringBuffer
	data, String option, long
	value, long[] values, String[] texts) {
		int i;
		// Searches from the end, so a duplicate value resolves to its last index. A value not in
		// values writes the first text.
		for(i = values.length; i -- > 0; ) {
			if(value == values[i]) break;
		}
		writeEntry(data, option, texts[i < 0 ? 0 : i]);
	}

	public final void writeEntries(StringBuffer
	data, String option, String[] values) {
		if(values != null && values.length > 0)
			for(int i = 0; i < values.length; i++)
				writeEntry(data, option, values[i]);
	}

	public final void writeEntries(StringBuffer
	data, String option, File[] values) {
		if(values != null && values.length > 0)
			for(int i = 0; i < values.length; i++)
				writeEntry(data, option, values[i].toString());
	}

	public final void readSettingsFrom(final BufferedReader r, final Object s) throws Exception {
		final SettingsReader rdr = new SettingsReader();
		final QueryParams params = rdr.read(r, false);

		readSettings(params, s);
	}

	/**
	 * Returns the parsed number only if values contains it; unparsable or unlisted input gives
	 * def. With values {1, 2, 4} and def 1, "4" gives 4, while "3" and "x" both give 1.
	 */
	public final int parseOption(final String value, final int[] values, final int def) {
		int out = def;
		if(value != null) try {
			out = Integer.parseInt(value);
		} catch(final Exception e) {
			// Never mind
		}
		int i;
		for(i = values.length; i -- > 0; ) {
			if(out == values[i]) break;
		}
		return i < 0 ? def : out;
	}

	/**
	 * Returns the long at the index of the last text equal to value; a null argument or no match
	 * returns def.
	 */
	public final long parseOption(final String value, final String[] texts, final long[] values, final long def) {
		if(value != null && texts != null && values != null) {
			int i;
			for(i = texts.length; i -- > 0; ) {
				if(value.equals(texts[i])) break;
			}
			return i < 0 ? def : values[i];

		} else return def;
	}

	public final int parseOption(final String value, final String[] texts, final int def) {
		if(value != null) {
			int i;
			for(i = texts.length; i -- > 0; ) {
				if(value.equals(texts[i])) break;
			}
			// Returns the matching index, so the order of texts fixes the number that results.
			return i < 0 ? def : i;

		} else return def;
	}

	/**
	 * A String becomes a one-element array and a List gives its contents; null or any other type
	 * gives an empty array.
	 */
	public final String[] toStringArray(final Object ob) {
		String[] s;
		if(ob != null) {
			if(ob instanceof List) {
				final List v = (List) ob;
				if(!v.isEmpty()) {
					s = new String[v.size()];
					v.toArray(s);

				} else s = new String[0];

			} else if(ob instanceof String)
				s = new String[] { (String) ob };

			else s = new String[0];

		} else s = new String[0];
		return s;
	}

	public final int loadFile(final File dir, final String fileName, final String verifyHead, final int ver, final Object settings) {
		version = -1;
		BufferedReader r = null;
		try {
			r = new BufferedReader(
				new InputStreamReader(
					new FileInputStream(new File(dir, fileName)),
					"ISO-8859-1"));

			// On an empty file readLine returns null, so the exception is caught and the method
			// returns -1 without reading anything.
			String s = r.readLine().trim();
			if(s.startsWith(verifyHead)) {
				try {
					// Takes the text after the last space, so a header ending in " 1" gives 1. An
					// unparsable tail leaves version at -1, which forces a rewrite for any ver of
					// 0 or more.
					version = Integer.parseInt(s.substring(s.lastIndexOf(' ') + 1));
				} catch(final Exception e) {
				}

				readSettingsFrom(r, settings);
				// Closes the reader before saveFile reopens the same file for writing; the second
				// close in finally has no effect on a closed reader.
				r.close();
				if(version < ver)
					saveFile(dir, fileName, verifyHead, ver, settings);
			}
		} catch(final Exception e) {
		} finally {
			try {
				if(r != null) r.close();
			} catch(final Exception e) {
			}
		}
		return version;
	}

	public final void saveFile(final File dir, final String fileName, final String verifyHead, final int ver, final Object settings) {
		// ver follows verifyHead directly, so loadFile's last-space parse works only when
		// verifyHead ends with a space, as it does in saveMetaDb.
		final StringBuffer sb = new StringBuffer(1000).
			append(verifyHead).
			append(ver).
			append("\r\n").
			append('#').
			append(
				new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.ENGLISH).
					format(new Date())).
			append(" - ");

		if(LicenseManager.editionName != null) {
			sb.append(LicenseManager.editionName);
			if(!LicenseManager.editionName.equals(LicenseManager.licensedName))
				sb.append(" (").append(LicenseManager.licensedName).append(')');
		}

		sb.append(" 2005/240").append("\r\n\r\n");

		writeSettings(sb, settings);

		// A failed mkdirs is ignored, and the write failure that follows is swallowed as well, so
		// saveFile reports no errors.
		try {
			dir.mkdirs();
		} catch(final Exception e) {
			// Never mind
		}

		OutputStreamWriter osw = null;
		try {
			osw = new OutputStreamWriter(
				new FileOutputStream(new File(dir, fileName)),
				"ISO-8859-1");
			osw.write(sb.toString());
			osw.flush();
			osw.close();
		} catch(final Exception e) {
			try {
				if(osw != null) osw.close();
			} catch(final Exception e2) {
			}
		}
	}

	/**
	 * Copies the value under copyKey to originalKey only when originalKey has no value.
	 */
	public final void copyIfAbsent(final QueryParams qp, final String originalKey, final String copyKey) {
		if(qp.getObject(originalKey) == null)
			qp.put(originalKey, qp.getObject(copyKey));
	}

	/**
	 * settings must be an Integer; its value goes through the long overload of writeEntry.
	 */
	public void writeSettings(final StringBuffer sb, final Object settings) {
		if(settings != null) {
			final Integer wordLength = (Integer) settings;
			writeEntry(sb, "minWordLength", wordLength.intValue());
		}
	}

	/**
	 * settings must be a QueryParams; minWordLength is copied into it, with 2 passed as the
	 * default.
	 */
	public void readSettings(final QueryParams qp, final Object settings) {
		if(settings != null) {
			final QueryParams dst = (QueryParams) settings;
			dst.putInt("minWordLength", qp.getInt("minWordLength", 2));
		}
	}

	public final void saveMetaDb(final File dir, final Integer wordLength) {
		// Writes version 1 under a header text whose trailing space separates it from that number.
		saveFile(dir, "meta.txt", "MM3-WebAssistant MetaDB ", 1, wordLength);
	}

	/**
	 * The argument is ignored.
	 */
	public SettingsFile(int i) {
		this();
	}

}
