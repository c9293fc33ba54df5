/*
 * Per-profile browsing settings. Defaults come from an instance initializer, and derived fields
 * (minReloadTime, markLocalLinks, localLinkStyle, spanOpenTag) must be recomputed whenever their
 * source fields change. initDefaults does this at construction, and refreshDerived does it after
 * edits while also cleaning the folder list. Hashing, equality and ordering use only profileName,
 * so two sets with the same name are equal whatever their settings. resetSession trims options
 * according to the static edition flags in LicenseManager.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SurfSettings implements Defaults, Comparable, Cloneable {
  /**
   * Must not be null, since hashCode, equals and compareTo all call methods on it.
   */
  public String profileName;

  public boolean online;

  /**
   * The saved fields are filled only by snapshot.
   */
  public boolean savedOnline;

  public long savedHtmlReloadTime;

  public long savedGifReloadTime;

  public long htmlReloadTime;

  public long gifReloadTime;

  public long minReloadTime;

  public boolean proxyHttpEnabled;

  public String proxyHttpHost;

  public int proxyHttpPort;

  public boolean refererOnlyInDomain;

  public boolean userAgentAdd;

  public String userAgentManual;

  public boolean cookieToServer;

  public boolean cookieFromServer;

  public boolean sslServerEnabled;

  public boolean httpsTransform;

  public String sslServerHost;

  public int sslServerPort;

  public boolean proxyHttpsEnabled;

  public String proxyHttpsHost;

  public int proxyHttpsPort;

  public boolean proxyFtpEnabled;

  public String proxyFtpHost;

  public int proxyFtpPort;

  public int ftpPasswordMode;

  public String ftpPasswordManual;

  public int frettDepth;

  public int frettFollow;

  public boolean frettLinkAll;

  public boolean frettLinkImg;

  public boolean frettLinkPdf;

  public boolean frettLinkZip;

  public boolean localLinkOffline;

  public boolean localLinkOnline;

  public int localLinkMark;

  public String localLinkManual;

  public boolean markLocalLinks;

  public String localLinkStyle;

  public boolean changeText;

  public int changeTextMark;

  public String changeTextManual;

  public String spanOpenTag;

  public boolean storeEnabled;

  /**
   * Entries must have non-empty paths before normalizeFolders runs, which reads each path's last
   * character; refreshDerived removes null entries first.
   */
  public File[] folders;

  public boolean zipEnabled;

  public FilterSettings filterSettings;

  {
    online = true;
    htmlReloadTime = 0;
    gifReloadTime = 0;
    proxyHttpEnabled = false;
    proxyHttpHost = "";
    proxyHttpPort = 80;
    refererOnlyInDomain = false;
    userAgentAdd = true;
    userAgentManual = new StringBuffer(17).append(' ').append(Defaults.productName).toString();
    cookieToServer = true;
    cookieFromServer = true;
    sslServerEnabled = true;
    httpsTransform = true;
    sslServerHost = "127.0.0.1";
    sslServerPort = 8888;
    proxyHttpsEnabled = false;
    proxyHttpsHost = "";
    proxyHttpsPort = 443;
    proxyFtpEnabled = false;
    proxyFtpHost = "";
    proxyFtpPort = 21;
    ftpPasswordMode = 0;
    ftpPasswordManual = "";
    frettDepth = 0;
    frettFollow = 0;
    frettLinkAll = false;
    frettLinkImg = false;
    frettLinkPdf = false;
    frettLinkZip = false;
    zipEnabled = false;
    localLinkOffline = true;
    localLinkOnline = true;
    localLinkMark = 0;
    localLinkManual =
      "background-color:#99cc66;" +
      "text-decoration:underline;" +
      "cursor:crosshair;";
    changeText = true;
    changeTextMark = 0;
    changeTextManual = "background-color:#99ccee;";
    storeEnabled = true;
    filterSettings = new FilterSettings();
  }

  public SurfSettings() {
    this("Surf Set");
  }

  public SurfSettings(String name) {
    this.profileName = name;
    // The instance initializer has already run at this point, so the derived fields are computed
    // from the default values.
    initDefaults();
  }

  public final void setProfileName(String name) {
    this.profileName = name;
  }

  public final void computeMarkLocalLinks() {
    // Online with localLinkOnline true marks local links; offline with localLinkOffline false does
    // not.
    this.markLocalLinks = (!this.online && this.localLinkOffline) || (this.online && this.localLinkOnline);
  }

  public final void computeLocalLinkStyle() {
    // A mark of 0 selects the built-in style; any other value uses localLinkManual unchanged.
    this.localLinkStyle = this.localLinkMark == 0? "color:#1fb53b;cursor:crosshair;" : this.localLinkManual;
  }

  public final void computeSpanTag() {
    // With changeTextMark 0 this yields <span style="background-color:#99ccee;">; otherwise the
    // manual CSS is inserted as written.
    this.spanOpenTag = new StringBuffer(50).append("<span style=\"").append(this.changeTextMark == 0? "background-color:#99ccee;" : this.changeTextManual).append("\">").toString();
  }

  public final void computeMinReloadTime() {
    // Takes the smaller of the two reload times, which is 0 with the defaults.
    this.minReloadTime = this.htmlReloadTime < this.gifReloadTime? this.htmlReloadTime : this.gifReloadTime;
  }

  public final void normalizeFolders() {
    if (this.folders == null) {
      return;
    }

    String name;
    int len;
    char ch =0;

    // A path "cache" becomes "cache/" where the separator is '/', while "cache\" is left as it is
    // on any system.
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
    // Null entries must go before normalizeFolders, which would fail on them.
    this.folders = removeNullFolders(this.folders);
    normalizeFolders();
    computeMinReloadTime();
    computeMarkLocalLinks();
    computeLocalLinkStyle();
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

    // An empty or all-null array becomes null, so afterwards folders is either null or free of
    // null entries.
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
    computeMinReloadTime();
    computeMarkLocalLinks();
    computeLocalLinkStyle();
    computeSpanTag();
    // These two filter defaults are set only here, at construction.
    this.filterSettings.urlFilterEnabled = false;
    this.filterSettings.sessionEnabled = true;
  }

  /**
   * Editions with restrictedFeatures keep everything. Edition 2, with limitedFeatures only, keeps
   * its reload times but loses the SSL, HTTPS proxy, frett and zip options and has filterSettings
   * reset. All others also get both reload times set to 0. Derived fields are not recomputed, so
   * call refreshDerived afterwards if minReloadTime must follow.
   */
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
    this.sslServerEnabled = false;
    this.httpsTransform = false;
    this.proxyHttpsEnabled = false;
    this.frettDepth = 0;
    this.frettLinkAll = false;
    this.frettLinkImg = false;
    this.frettLinkPdf = false;
    this.frettLinkZip = false;
    this.zipEnabled = false;
    this.filterSettings.reset();
  }

  /**
   * Copies online and the reload times into the saved fields and has filterSettings take its own
   * snapshot.
   */
  public final void snapshot() {
    this.savedOnline = this.online;
    this.savedHtmlReloadTime = this.htmlReloadTime;
    this.savedGifReloadTime = this.gifReloadTime;
    this.filterSettings.snapshot(); 
  } 

  public final Object clone() {
    try {
      // Apart from filterSettings the copy is shallow, so the folders array is shared with the
      // original.
      SurfSettings copy = (SurfSettings) super.clone();
      // The copy gets its own filter settings, so editing one set leaves the other alone.
      copy.filterSettings = (FilterSettings) this.filterSettings.clone();
      return copy;
    }
    catch (Exception e) {
    }

    // If cloning throws, a new default set named "Surf Set" is returned instead of a copy.
    return new SurfSettings();
  }

  public final int hashCode() {
    return this.profileName.hashCode();
  }

  public final boolean equals(Object other) {
    // Compares with other.toString(), so a String holding the profile name also counts as equal.
    return (other != null && this.profileName.equals(other.toString()));
  }

  public final int compareTo(Object other) {
    // A null argument returns -1, ordering this set before null.
    return other != null? this.profileName.compareTo(other.toString()) : -1;
  }

  public final String toString() {
    return this.profileName;
  }
}
