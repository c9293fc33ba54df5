package unnamed;

/**
 * The operating system the program runs on, read once from "os.name".
 */
public class PlatformFlags {
	private final static String osName = System.getProperty("os.name", "");

	/**
	 * Mac OS X: dock and application menu instead of the tray.
	 */
	public final static boolean isMac = osName.startsWith("Mac");

	/**
	 * Windows: the tray menu and the Internet Explorer proxy settings.
	 */
	public final static boolean isWindows = osName.startsWith("Windows");
}
