package unnamed;

import java.io.File;

/**
 * Relative paths that end in a separator and are resolved against AppState.dataDir. With '/',
 * surfSetDir is "config/surfSet/". The StringBuffer sizes are only capacity hints.
 */
public abstract interface PathConstants
{
  public static final String mirrorDir = new StringBuffer(36).append("mm3tools").append(File.separatorChar).append("www.de").append(File.separatorChar).append("WebAssistant").append(File.separatorChar).append("mirror").append(File.separatorChar).toString();
  public static final String configDir = new StringBuffer(7).append("config").append(File.separatorChar).toString();
  public static final String licenseDir = new StringBuffer(15).append(configDir).append("license").append(File.separatorChar).toString();
  public static final String surfSetDir = new StringBuffer(15).append(configDir).append("surfSet").append(File.separatorChar).toString();
  public static final String historyDir = new StringBuffer(15).append(configDir).append("history").append(File.separatorChar).toString();
  public static final String searchDir = new StringBuffer(14).append(configDir).append("search").append(File.separatorChar).toString();
}
