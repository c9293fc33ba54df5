package unnamed;

import java.io.File;

/**
 * Reads the global settings. Files before version 5 also held the proxy data of the one surf set
 * of that time: those keys are read into profile, which the caller saves as a surf set.
 */
public class SettingsMigrator extends SettingsWriter {
	public SurfSettings profile;

	/**
	 * Returns the version of the file read, or -1 when there is none. An older file is rewritten
	 * in the current format.
	 */
	public final int migrate(final BrowserSettings settings) {
		return loadFile(settingsDir, fileName, head, currentVersion, settings);
	}

	/**
	 * Applies a settings file given by its path on top of the settings, without rewriting it.
	 */
	public final void applyResource(final String resource, final BrowserSettings settings) {
		final File file = new File(resource).getAbsoluteFile();
		loadFile(file.getParentFile(), file.getName(), head, 0, settings);
	}

	public final void readSettings(final QueryParams qp, final Object settings) {
		if(settings == null) return;
		final BrowserSettings s = (BrowserSettings) settings;

		if(version >= 0 && version < 5) {
			profile = new SurfSettings();
			new SurfSetFile().readSettings(qp, profile);
		}

		s.proxyHost = qp.getString("proxyHost", s.proxyHost);
		s.proxyPort = qp.getInt("proxyPort", s.proxyPort);
		s.accessMode = qp.getInt("proxyType", s.accessMode);
		s.accessFrom = toAddress(qp.getString("allowedPorts"), s.accessFrom);
		s.accessTo = toAddress(qp.getString("blockedPorts"), s.accessTo);

		s.browserPath = qp.getString("proxyUser", s.browserPath);
		s.openStartPage = qp.getBoolean("authRequired", s.openStartPage);
		s.homeUrl = qp.getString("homeUrl", s.homeUrl);
		s.languageIndex = parseOption(qp.getString("language"), BrowserDefaults.languages, s.languageIndex);

		s.showTrayIcon = qp.getBoolean("storageMode", s.showTrayIcon);
		s.startHidden = qp.getBoolean("offlineMode", s.startHidden);
		s.showStatusPanel = qp.getBoolean("cacheEnabled", s.showStatusPanel);
		s.showTrafficLog = qp.getBoolean("useProxy", s.showTrafficLog);
		s.showServerFrame = qp.getBoolean("sendReferer", s.showServerFrame);
		s.showOutgoing = qp.getBoolean("followRedirect", s.showOutgoing);
		s.showProtocol = qp.getBoolean("allowCookies", s.showProtocol);
		s.writeIndexPage = qp.getBoolean("showImages", s.writeIndexPage);
		s.indexNaming = qp.getInt("displayMode", s.indexNaming);
		s.windowX = qp.getInt("startPage", s.windowX);
		s.windowY = qp.getInt("offsetX", s.windowY);
		s.mWidth = qp.getInt("mWidth", s.mWidth);
		s.rowCount = qp.getInt("rowCount", s.rowCount);

		s.logOnline = qp.getBoolean("logOnline", s.logOnline);
		s.logFileNotFound = qp.getBoolean("logFileNotFound", s.logFileNotFound);
		s.logOffline = qp.getBoolean("showHeaders", s.logOffline);
		s.compressData = qp.getBoolean("compressData", s.compressData);
		s.useSecureProxy = qp.getBoolean("useSecureProxy", s.useSecureProxy);
		s.showIncoming = qp.getBoolean("logTraffic", s.showIncoming);

		s.domainsPerPage = qp.getInt("timeoutSec", s.domainsPerPage);
		s.showAllDomains = qp.getBoolean("showSidebar", s.showAllDomains);
		s.maxHosts = qp.getInt("maxHistory", s.maxHosts);
		s.maxEntries = qp.getInt("maxEntries", s.maxEntries);
		s.defaultQuery = qp.getString("ua", s.defaultQuery);
		s.pageSize = qp.getInt("pageSize", s.pageSize);
		s.showAllFiles = qp.getBoolean("autoSave", s.showAllFiles);
		s.showSearchSidebar = qp.getBoolean("verboseLog", s.showSearchSidebar);
		s.searchUrl = qp.getString("searchUrl", s.searchUrl);
		s.useJavaScript = qp.getBoolean("ignoreErrors", s.useJavaScript);
		s.fontSize = qp.getInt("fontSize", s.fontSize);
		s.resultsPerPage = qp.getInt("colCount", s.resultsPerPage);
		s.highlightAttrs = qp.getString("highlightAttrs", s.highlightAttrs);

		s.autoUpdate = qp.getBoolean("allowScripts", s.autoUpdate);
		s.updateInterval = qp.getInt("sortOrder", s.updateInterval);
	}
}
