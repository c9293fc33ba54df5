package unnamed;

/**
 * Opens a URL in the browser program the user chose, or else in the system's default browser.
 */
public class BrowserLauncher {

	public static void openUrl(String browserPath, String url) {
		String[] command;
		if (browserPath != null && (browserPath = browserPath.trim()).length() > 0)
			command = new String[] { browserPath, url };
		else if (PlatformFlags.isWindows)
			command = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
		else if (PlatformFlags.isMac)
			command = new String[] { "open", url };
		else
			command = new String[] { "xdg-open", url };
		try {
			Runtime.getRuntime().exec(command);
		} catch (Exception e) {
			HtmlPages.logError(url, e);
		}
	}
}
