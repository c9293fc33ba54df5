/*
 * Turns a BrowserSettings object into settings file text and handles the dotted address fields.
 * write passes the object to saveFile with the folder, file name, header and version.
 * writeSettings appends '#' section lines and then one key entry per field, with each line ending
 * in CRLF. SettingsMigrator reads the file back with the same keys, using toAddress for the two
 * address fields. Any key renamed here must be renamed there too, or the loaded field silently
 * keeps its current value.
 */
package unnamed;

import java.io.File;
import java.util.StringTokenizer;

/**
 * Writes the global settings to config/MM3-WebAssistant.settings. The keys keep the stored names,
 * which differ from most BrowserSettings field names; the language is written as its code.
 */
public class SettingsWriter extends SettingsFile {
	public final static String fileName = "MM3-WebAssistant.settings";
	public final static String head = "MM3-WebAssistant Settings ";
	/**
	 * SettingsMigrator treats a file read with a version from 0 to 4 as also holding surf set
	 * proxy keys. Raising this number changes which files migrate reads as old.
	 */
	public final static int currentVersion = 5;

	public File settingsDir = new File(AppState.dataDir, PathConstants.configDir);

	public final void write(final BrowserSettings settings) {
		saveFile(settingsDir, fileName, head, currentVersion, settings);
	}

	public void writeSettings(final StringBuffer sb, final Object settings) {
		if(settings != null) {
			final BrowserSettings s = (BrowserSettings) settings;

			// SettingsReader skips any trimmed line that starts with '#', so these section lines
			// are never read back as entries.
			sb.append("#proxy server").append("\r\n");
			writeEntry(sb, "proxyHost", s.proxyHost);
			writeEntry(sb, "proxyPort", s.proxyPort);
			writeEntry(sb, "proxyType", s.accessMode);
			writeEntry(sb, "allowedPorts", toText(s.accessFrom));
			writeEntry(sb, "blockedPorts", toText(s.accessTo));

			sb.append("\r\n").append("#browser").append("\r\n");
			writeEntry(sb, "proxyUser", s.browserPath);
			writeEntry(sb, "authRequired", s.openStartPage);
			writeEntry(sb, "homeUrl", s.homeUrl);
			// The index is written against BrowserDefaults.languages, and SettingsMigrator maps it
			// back with parseOption over the same array, so that array's order and contents must
			// stay compatible with stored files.
			writeEntry(sb, "language", s.languageIndex, BrowserDefaults.languages);

			sb.append("\r\n").append("#window").append("\r\n");
			writeEntry(sb, "storageMode", s.showTrayIcon);
			writeEntry(sb, "offlineMode", s.startHidden);
			writeEntry(sb, "cacheEnabled", s.showStatusPanel);
			writeEntry(sb, "useProxy", s.showTrafficLog);
			writeEntry(sb, "sendReferer", s.showServerFrame);
			writeEntry(sb, "followRedirect", s.showOutgoing);
			writeEntry(sb, "allowCookies", s.showProtocol);
			writeEntry(sb, "showImages", s.writeIndexPage);
			writeEntry(sb, "displayMode", s.indexNaming);
			writeEntry(sb, "startPage", s.windowX);
			writeEntry(sb, "offsetX", s.windowY);
			writeEntry(sb, "mWidth", s.mWidth);
			writeEntry(sb, "rowCount", s.rowCount);

			sb.append("\r\n").append("#history").append("\r\n");
			writeEntry(sb, "logOnline", s.logOnline);
			writeEntry(sb, "logFileNotFound", s.logFileNotFound);
			writeEntry(sb, "showHeaders", s.logOffline);
			writeEntry(sb, "compressData", s.compressData);
			writeEntry(sb, "useSecureProxy", s.useSecureProxy);
			writeEntry(sb, "logTraffic", s.showIncoming);

			sb.append("\r\n").append("#pages").append("\r\n");
			writeEntry(sb, "timeoutSec", s.domainsPerPage);
			writeEntry(sb, "showSidebar", s.showAllDomains);
			writeEntry(sb, "maxHistory", s.maxHosts);
			writeEntry(sb, "maxEntries", s.maxEntries);
			writeEntry(sb, "ua", s.defaultQuery);
			writeEntry(sb, "pageSize", s.pageSize);
			writeEntry(sb, "autoSave", s.showAllFiles);
			writeEntry(sb, "verboseLog", s.showSearchSidebar);
			writeEntry(sb, "searchUrl", s.searchUrl);
			writeEntry(sb, "ignoreErrors", s.useJavaScript);
			writeEntry(sb, "fontSize", s.fontSize);
			writeEntry(sb, "colCount", s.resultsPerPage);
			writeEntry(sb, "highlightAttrs", s.highlightAttrs);

			sb.append("\r\n").append("#update").append("\r\n");
			writeEntry(sb, "allowScripts", s.autoUpdate);
			writeEntry(sb, "sortOrder", s.updateInterval);
		}
	}

	/**
	 * An address such as {127, 0, 0, 1} as "127.0.0.1"; null stays null.
	 */
	public final String toText(final int[] address) {
		if(address == null) return null;
		final StringBuffer sb = new StringBuffer(16);
		for(int i = 0; i < address.length; i++) {
			if(i > 0) sb.append('.');
			sb.append(address[i]);
		}
		return sb.toString();
	}

	/**
	 * The reverse of toText; text that is not a list of numbers gives def.
	 */
	public final int[] toAddress(final String text, final int[] def) {
		if(text == null) return def;
		try {
			final StringTokenizer st = new StringTokenizer(text, ".");
			final int[] address = new int[st.countTokens()];
			for(int i = 0; i < address.length; i++)
				address[i] = Integer.parseInt(st.nextToken().trim());
			return address;
		} catch(final Exception e) {
			// A token that is not an integer makes parseInt throw, and the whole text then falls
			// back to def instead of giving a partial array.
			return def;
		}
	}
}
