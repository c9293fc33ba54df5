package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SurfSettings implements Defaults, Comparable, Cloneable {
  public String profileName;

  public boolean online;

  public boolean wasActive;

  public long savedRequestCount;

  public long savedResponseCount;

  public long htmlReloadTime;

  public long gifReloadTime;

  public long sharedCount;

  public boolean proxyHttpEnabled;

  public String prefix;

  public int httpPort;

  public boolean keepAlive;

  public boolean showHeaders;

  public String separator;

  public boolean allowPopups;

  public boolean allowCookies;

  public boolean allowScripts;

  public boolean allowImages;

  public String proxyHost;

  public int proxyPort;

  public boolean logEnabled;

  public String proxyUser;

  public int sslPort;

  public boolean useSsl;

  public String ftpHost;

  public int ftpPort;

  public int ftpMode;

  public String ftpPath;

  public int errorCount;

  public int retryCount;

  public boolean suspended;

  public boolean stopped;

  public boolean paused;

  public boolean finished;

  public boolean styleWhenInactive;

  public boolean styleWhenActive;

  public int styleMode;

  public String highlightCss;

  public boolean underlined;

  public String textStyle;

  public boolean showSpan;

  public int spanMode;

  public String spanStyle;

  public String spanOpenTag;

  public boolean recursive;

  public File[] folders;

  public boolean dirty;

  public FilterSettings state;

  {
    online = true;
    htmlReloadTime = 0;
    gifReloadTime = 0;
    proxyHttpEnabled = false;
    prefix = "";
    httpPort = 80;
    keepAlive = false;
    showHeaders = true;
    separator = new StringBuffer(17).append(' ').append(Defaults.productName).toString();
    allowPopups = true;
    allowCookies = true;
    allowScripts = true;
    allowImages = true;
    proxyHost = "127.0.0.1";
    proxyPort = 8888;
    logEnabled = false;
    proxyUser = "";
    sslPort = 443;
    useSsl = false;
    ftpHost = "";
    ftpPort = 21;
    ftpMode = 0;
    ftpPath = "";
    errorCount = 0;
    retryCount = 0;
    suspended = false;
    stopped = false;
    paused = false;
    finished = false;
    dirty = false;
    styleWhenInactive = true;
    styleWhenActive = true;
    styleMode = 0;
    highlightCss =
      "background-color:#99cc66;" +
      "text-decoration:underline;" +
      "cursor:crosshair;";
    showSpan = true;
    spanMode = 0;
    spanStyle = "background-color:#99ccee;";
    recursive = true;
    state = new FilterSettings();
  }

  public SurfSettings() {
    this("Surf Set");
  }

  public SurfSettings(String name) {
    this.profileName = name;
    initDefaults();
  }

  public final void setProfileName(String name) {
    this.profileName = name;
  }

  public final void computeUnderline() {
    this.underlined = (!this.online && this.styleWhenInactive) || (this.online && this.styleWhenActive);
  }

  public final void computeTextStyle() {
    this.textStyle = this.styleMode == 0? "color:#1fb53b;cursor:crosshair;" : this.highlightCss;
  }

  public final void computeSpanTag() {
    this.spanOpenTag = new StringBuffer(50).append("<span style=\"").append(this.spanMode == 0? "background-color:#99ccee;" : this.spanStyle).append("\">").toString();
  }

  public final void computeSharedCount() {
    this.sharedCount = this.htmlReloadTime < this.gifReloadTime? this.htmlReloadTime : this.gifReloadTime;
  }

  public final void normalizeFolders() {
    if (this.folders == null) {
      return;
    }

    String name;
    int len;
    char ch =0;

    int i = this.folders.length;
    while (i-- > 0) {
      name = this.folders[i].toString();
      len = name.length();
      ch = name.charAt(len - 1);

      // make sure every folder path ends with a separator
      if (ch != '/' && ch != '\\' && ch != File.separatorChar) {
        this.folders[i] = new File(new StringBuffer(len + 1).append(name).append(File.separatorChar).toString());
      }
    }
  }

  public final void refreshDerived() {
    this.folders = removeNullFolders(this.folders);
    normalizeFolders();
    computeSharedCount();
    computeUnderline();
    computeTextStyle();
    computeSpanTag();
  }

  private final File[] removeNullFolders(File[] fileArray) {
    if (fileArray == null) {
      return fileArray;
    }

    List array = new ArrayList(fileArray.length);
    File f;

    for (int i = 0; i < fileArray.length; i++) {
      if ((f = fileArray[i]) != null) {
        array.add(f);
      }
    }

    if (array.isEmpty()) {
      fileArray = null;
    }
    else {
      fileArray = new File[array.size()];
      array.toArray(fileArray);
    }

    return fileArray;
  }

  private final void initDefaults() {
    computeSharedCount();
    computeUnderline();
    computeTextStyle();
    computeSpanTag();
    this.state.filterEnabled = false;
    this.state.sessionEnabled = true;
  }

  public final void resetSession() {
    boolean restricted = LicenseManager.restrictedFeatures;
    boolean limited = LicenseManager.limitedFeatures;

    if (restricted) {
      return;
    }

    if (!limited) {
      this.htmlReloadTime = 0L;
      this.gifReloadTime = 0L;
    }
    this.allowScripts = false;
    this.allowImages = false;
    this.logEnabled = false;
    this.errorCount = 0;
    this.suspended = false;
    this.stopped = false;
    this.paused = false;
    this.finished = false;
    this.dirty = false;
    this.state.reset();
  }

  public final void saveCounters() {
    this.wasActive = this.online;
    this.savedRequestCount = this.htmlReloadTime;
    this.savedResponseCount = this.gifReloadTime;
    this.state.snapshot(); 
  } 

  public final Object clone() {
    try {
      SurfSettings copy = (SurfSettings) super.clone();
      // The copy gets its own filter settings, so editing one set leaves the other alone.
      copy.state = (FilterSettings) this.state.clone();
      return copy;
    }
    catch (Exception e) {
    }

    return new SurfSettings();
  }

  public final int hashCode() {
    return this.profileName.hashCode();
  }

  public final boolean equals(Object other) {
    return (other != null && this.profileName.equals(other.toString()));
  }

  public final int compareTo(Object other) {
    return other != null? this.profileName.compareTo(other.toString()) : -1;
  }

  public final String toString() {
    return this.profileName;
  }
}
