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
			new SurfSetStore2().readSettings(qp, profile);
		}

		s.proxyHost = qp.getString("proxyHost", s.proxyHost);
		s.proxyPort = qp.getInt("proxyPort", s.proxyPort);
		s.proxyType = qp.getInt("proxyType", s.proxyType);
		s.allowedPorts = toAddress(qp.getString("allowedPorts"), s.allowedPorts);
		s.blockedPorts = toAddress(qp.getString("blockedPorts"), s.blockedPorts);

		s.proxyUser = qp.getString("proxyUser", s.proxyUser);
		s.authRequired = qp.getBoolean("authRequired", s.authRequired);
		s.homeUrl = qp.getString("homeUrl", s.homeUrl);
		s.retryCount = parseOption(qp.getString("language"), Checkable.languages, s.retryCount);

		s.storageMode = qp.getBoolean("storageMode", s.storageMode);
		s.offlineMode = qp.getBoolean("offlineMode", s.offlineMode);
		s.cacheEnabled = qp.getBoolean("cacheEnabled", s.cacheEnabled);
		s.useProxy = qp.getBoolean("useProxy", s.useProxy);
		s.sendReferer = qp.getBoolean("sendReferer", s.sendReferer);
		s.followRedirect = qp.getBoolean("followRedirect", s.followRedirect);
		s.allowCookies = qp.getBoolean("allowCookies", s.allowCookies);
		s.showImages = qp.getBoolean("showImages", s.showImages);
		s.displayMode = qp.getInt("displayMode", s.displayMode);
		s.startPage = qp.getInt("startPage", s.startPage);
		s.offsetX = qp.getInt("offsetX", s.offsetX);
		s.mWidth = qp.getInt("mWidth", s.mWidth);
		s.rowCount = qp.getInt("rowCount", s.rowCount);

		s.logOnline = qp.getBoolean("logOnline", s.logOnline);
		s.logFileNotFound = qp.getBoolean("logFileNotFound", s.logFileNotFound);
		s.showHeaders = qp.getBoolean("showHeaders", s.showHeaders);
		s.compressData = qp.getBoolean("compressData", s.compressData);
		s.useSecureProxy = qp.getBoolean("useSecureProxy", s.useSecureProxy);
		s.logTraffic = qp.getBoolean("logTraffic", s.logTraffic);

		s.timeoutSec = qp.getInt("timeoutSec", s.timeoutSec);
		s.showSidebar = qp.getBoolean("showSidebar", s.showSidebar);
		s.maxHistory = qp.getInt("maxHistory", s.maxHistory);
		s.maxEntries = qp.getInt("maxEntries", s.maxEntries);
		s.ua = qp.getString("ua", s.ua);
		s.pageSize = qp.getInt("pageSize", s.pageSize);
		s.autoSave = qp.getBoolean("autoSave", s.autoSave);
		s.verboseLog = qp.getBoolean("verboseLog", s.verboseLog);
		s.searchUrl = qp.getString("searchUrl", s.searchUrl);
		s.ignoreErrors = qp.getBoolean("ignoreErrors", s.ignoreErrors);
		s.fontSize = qp.getInt("fontSize", s.fontSize);
		s.colCount = qp.getInt("colCount", s.colCount);
		s.highlightAttrs = qp.getString("highlightAttrs", s.highlightAttrs);

		s.allowScripts = qp.getBoolean("allowScripts", s.allowScripts);
		s.sortOrder = qp.getInt("sortOrder", s.sortOrder);
	}
}
