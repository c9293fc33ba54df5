package unnamed;

public class BrowserSettings implements Checkable{

  public boolean cacheEnabled;
  public boolean compressData;
  public boolean followRedirect;
  public boolean sendReferer;
  public boolean allowCookies;
  public boolean useProxy;
  public static boolean debugFlag=false;

  public boolean storageMode;

  public boolean offlineMode;
  public boolean logOnline, logFileNotFound;
  public boolean showHeaders;
  public boolean logTraffic;
  public boolean useSecureProxy;
  public String proxyHost;
  public int proxyPort;
  public int proxyType;
  public int[] allowedPorts;
  public int[] blockedPorts;
  public String proxyUser;
  public boolean authRequired;
  public String homeUrl;
  public int retryCount,timeoutSec;
  public boolean showImages;
  public int maxHistory,maxEntries;
  public String ua;
  public int pageSize;
  public boolean verboseLog,showSidebar;
  public String searchUrl;
  public boolean ignoreErrors;
  public int fontSize,colCount;
  public String highlightAttrs;
  public boolean allowScripts;
  public int sortOrder;
  public boolean autoSave;
  public int displayMode,startPage,offsetX,mWidth,rowCount;

  public BrowserSettings() {
    new DiffUtil();
    cacheEnabled=
      compressData=false;
    followRedirect=
      true;
    sendReferer=false;
    allowCookies=
      true;
    useProxy=false;
    storageMode=DEFAULT_MODE;
    offlineMode=
      logOnline=
      logFileNotFound=
      showHeaders=
      logTraffic=
      useSecureProxy=false;
    proxyHost="127.0.0.1";
    proxyPort=8080;
    proxyType=0;
    allowedPorts=blockedPorts=null;
    proxyUser=null;
    authRequired=false;
    homeUrl="http://ls";
    retryCount=0;
    timeoutSec=100;
    showImages=true;
    maxHistory=200;
    maxEntries=500;
    ua="a";
    pageSize=50;
    verboseLog=true;
    showSidebar=false;
    searchUrl="http://ie.search.msn.com/de/srchasst/srchasst.htm";
    ignoreErrors=false;
    fontSize=12;
    colCount=10;
    highlightAttrs="background-color:#ffff00;font-weight:normal;";
    allowScripts=true;
    sortOrder=0;
    autoSave=true;
    displayMode=1;
    startPage=0;
    offsetX=0;
    mWidth=200;
    rowCount=50;}

  public final String toString(){return null;}

  public final int getRetryCount(){return retryCount;}

  public final void resetForOffline(){
    boolean irf=LicenseManager.restrictedFeatures,
      il=LicenseManager.limitedFeatures;
    if (!irf) {
      if (!il) {
        cacheEnabled=
        compressData=
        followRedirect=
        sendReferer=
        allowCookies=
        useProxy=false;}
      logOnline=logFileNotFound=
      showHeaders=
      logTraffic=
      useSecureProxy=false;
      proxyHost="127.0.0.1";
      proxyType=0;
      allowedPorts=blockedPorts=null;
      showImages=false;
      pageSize=50;
      verboseLog=showSidebar=false;
      searchUrl="";
      allowScripts=!il;
      sortOrder=1;
      autoSave=false;
      displayMode=0;
    }
  }

}
