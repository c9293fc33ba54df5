/*
 * Holds the program's user settings as public mutable fields, filled with defaults by the
 * constructor and read or written directly by other code. resetForOffline switches many of them
 * off again, and two static flags on LicenseManager decide how much it clears.
 */
package unnamed;

public class BrowserSettings implements BrowserDefaults{

  public boolean showStatusPanel;
  public boolean compressData;
  public boolean showOutgoing;
  public boolean showServerFrame;
  public boolean showProtocol;
  public boolean showTrafficLog;
  /**
   * Static, so one value is shared by all instances, and the constructor does not touch it.
   */
  public static boolean trayAvailable=false;

  public boolean showTrayIcon;

  public boolean startHidden;
  public boolean logOnline, logFileNotFound;
  public boolean logOffline;
  public boolean showIncoming;
  public boolean useSecureProxy;
  public String proxyHost;
  public int proxyPort;
  public int accessMode;
  public int[] accessFrom;
  public int[] accessTo;
  public String browserPath;
  public boolean openStartPage;
  public String homeUrl;
  public int languageIndex,domainsPerPage;
  public boolean writeIndexPage;
  public int maxHosts,maxEntries;
  public String defaultQuery;
  public int pageSize;
  public boolean showSearchSidebar,showAllDomains;
  public String searchUrl;
  public boolean useJavaScript;
  public int fontSize,resultsPerPage;
  public String highlightAttrs;
  public boolean autoUpdate;
  public int updateInterval;
  public boolean showAllFiles;
  public int indexNaming,windowX,windowY,mWidth,rowCount;

  /**
   * Sets every instance field to its default. Chained assignments give a group of flags one value,
   * and showTrayIcon comes from the DEFAULT_SHOW_TRAY_ICON constant of the implemented
   * BrowserDefaults interface.
   */
  public BrowserSettings() {
    new DiffUtil();
    showStatusPanel=
      compressData=false;
    showOutgoing=
      true;
    showServerFrame=false;
    showProtocol=
      true;
    showTrafficLog=false;
    showTrayIcon=DEFAULT_SHOW_TRAY_ICON;
    startHidden=
      logOnline=
      logFileNotFound=
      logOffline=
      showIncoming=
      useSecureProxy=false;
    proxyHost="127.0.0.1";
    proxyPort=8080;
    accessMode=0;
    // Both access arrays start as null, so readers must handle null before indexing.
    accessFrom=accessTo=null;
    browserPath=null;
    openStartPage=false;
    homeUrl="http://ls";
    languageIndex=0;
    domainsPerPage=100;
    writeIndexPage=true;
    maxHosts=200;
    maxEntries=500;
    defaultQuery="a";
    pageSize=50;
    showSearchSidebar=true;
    showAllDomains=false;
    searchUrl="http://ie.search.msn.com/de/srchasst/srchasst.htm";
    useJavaScript=false;
    fontSize=12;
    resultsPerPage=10;
    highlightAttrs="background-color:#ffff00;font-weight:normal;";
    autoUpdate=true;
    updateInterval=0;
    showAllFiles=true;
    indexNaming=1;
    windowX=0;
    windowY=0;
    mWidth=200;
    rowCount=50;}

  public final String toString(){return null;}

  public final int getLanguageIndex(){return languageIndex;}

  /**
   * Returns without changes when restrictedFeatures is set. Otherwise it clears the logging,
   * proxy, access, index and search settings. The six display flags are cleared only when
   * limitedFeatures is also unset. autoUpdate ends up true when limitedFeatures is unset and false
   * when it is set.
   */
  public final void resetForOffline(){
    boolean irf=LicenseManager.restrictedFeatures,
      il=LicenseManager.limitedFeatures;
    if (!irf) {
      if (!il) {
        showStatusPanel=
        compressData=
        showOutgoing=
        showServerFrame=
        showProtocol=
        showTrafficLog=false;}
      logOnline=logFileNotFound=
      logOffline=
      showIncoming=
      useSecureProxy=false;
      proxyHost="127.0.0.1";
      accessMode=0;
      accessFrom=accessTo=null;
      writeIndexPage=false;
      pageSize=50;
      showSearchSidebar=showAllDomains=false;
      searchUrl="";
      autoUpdate=!il;
      updateInterval=1;
      showAllFiles=false;
      indexNaming=0;
    }
  }

}
