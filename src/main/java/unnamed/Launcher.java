/*
 * Starts the application. Command-line arguments become query parameters, and start then moves a
 * splash screen through look-and-feel setup, text loading, directory resolution, configuration
 * migration, surf-set loading and license checks. Most results go into static fields on AppState
 * that later steps read, so each step depends on the ones before it. Based on license flags, start
 * either opens a wizard that receives this launcher and a StartupContext, or calls finishStartup
 * directly. finishStartup then either runs the search indexer or starts the local server and the
 * main window.
 */
package unnamed;

import de.mm3.webassistant.MacOSXDock;

import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;
import java.net.URLDecoder;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class Launcher
{
  static
  {
    // Runs once when the class loads, before main, so a language is set from the system locale
    // before any settings exist.
    AppState.setLanguage(AppState.parseLanguage(System.getProperty("user.language")));
  }

  /**
   * The order matters: the base directory comes before the cache and config folders, configuration
   * before surf sets, and the license manager before any license flag check. An exception in these
   * steps closes the splash, shows the error and ends the program with status 130.
   */
  public static void main(String[] args)
  {
    QueryParams params = new QueryParams(args.length);
    // Each argument goes to parseLine with '=' as the separator. Later steps read and remove
    // entries by name, such as path, resource, surfSet and indexer.
    for (int i = 0; i < args.length; i++)
    {
      params.parseLine(args[i], '=');
    }
    new Launcher().start(params);
  }

  public final void start(QueryParams params)
  {
    SplashWindow splash;
    (splash = new SplashWindow(32)).setVisible(true);
    configureLookAndFeel();
    splash.advance();
    AppState app = new AppState();
    splash.advance();
    // loadTexts catches and reports its own failures, so it sits before the try block. Errors from
    // the steps below land in the catch.
    loadTexts(splash);

    try
    {
      resolveBaseDirectory(params);
      splash.advance();
      setCacheDirectory();
      prepareDirectories();
      splash.advance();

      loadConfiguration(splash, params);

      loadSurfSets(splash, params);

      AppState.appInfo = new LicenseManager();
      splash.advance();

      // indexer=true among the arguments makes finishStartup build the search index instead of
      // opening the main window.
      boolean indexer = params.getBoolean("indexer", false);

      StartupContext context;

      (context = new StartupContext()).splash = splash;
      context.params = params;
      context.app = app;
      context.indexer = indexer;

      // The wizard opens when license flag 27 is set or flag 31 is missing; otherwise startup
      // completes at once. The context carries everything finishStartup reads.
      if ((LicenseManager.hasFlag(27)) || (!LicenseManager.hasFlag(31)))
      {
        new WizardDialog(this, context);
        splash.advance();
      }
      else finishStartup(context);
    }
    catch (Exception e)
    {
      splash.close();
      new ErrorReport(130, new String[] { e.toString() });
    }
  }

  private final void configureLookAndFeel()
  {
    Toolkit.getDefaultToolkit().setDynamicLayout(true);

    try
    {
      // On Mac the look and feel is left unchanged. trayAvailable is set only when the dock install
      // succeeds.
      if (PlatformFlags.isMac)
      {
        try
        {
          MacOSXDock.install();
          BrowserSettings.trayAvailable = true;
        }
        catch (Throwable e)
        {
        }

        MacAppHandler.getInstance().unregister();
        return;
      }

      // Windows always reports tray support. Other non-Mac platforms leave trayAvailable
      // unchanged, and all non-Mac platforms get the custom look and feel.
      if (PlatformFlags.isWindows) { BrowserSettings.trayAvailable = true; }
      UIManager.setLookAndFeel(new WebLookAndFeel());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final void finishStartup(Object argument)
  {
    StartupContext context;
    // The argument is cast to StartupContext, so every caller, the wizard included, must pass the
    // context built in start.
    SplashWindow splash = (context = (StartupContext)argument).splash;
    QueryParams params = context.params;
    AppState app = context.app;
    boolean indexer = context.indexer;
    String startUrl = context.startUrl;

    // License flag 8 turns automatic updates on, whatever the saved settings say.
    if (LicenseManager.hasFlag(8)) AppState.settings.autoUpdate = true;

    setDnsCacheProperties();

    // The standard edition keeps exactly one surf set. This is the set named "Surf Set" if
    // present, otherwise a new default, and it gets its session reset while the global settings
    // get resetForOffline.
    if (LicenseManager.standardEdition)
    {
      SortedComboBoxModel model;
      int index;
      SurfSettings surfSet = (index = (model = AppState.surfSets).indexOfItem("Surf Set")) != -1
          ? (SurfSettings)model.getElementAt(index) : new SurfSettings();
      surfSet.resetSession();
      model.clearItems();
      model.insertSorted(surfSet);
      model.setSelectedItem(surfSet);
      AppState.currentSurfSet = surfSet;
      AppState.settings.resetForOffline();
    }

    app.initialize();

    // The cache archive is saved here and saved again below only if the default root had to be
    // added to the folders.
    AppState.saveCacheArchive();

    boolean cacheListed = false;

    File[] cacheDirs = AppState.allRoots;
    // If the default root is missing from AppState.allRoots, it is appended to the current surf set's
    // folders and saved. For example, {a, b} becomes {a, b, cache}, and null or empty becomes
    // {cache}.
    for (int i = cacheDirs.length - 1; i >= 0; i--)
    {
      if (AppState.defaultRoot.equals(cacheDirs[i]))
      {
        cacheListed = true;
        break;
      }
    }
    if (!cacheListed)
    {
      SurfSettings surfSet;
      File[] folders;
      if (((surfSet = AppState.currentSurfSet).folders != null) && (surfSet.folders.length != 0))
      {
        folders = new File[surfSet.folders.length + 1];

        System.arraycopy(surfSet.folders, 0, folders, 0, surfSet.folders.length);
      }
      else
      {
        folders = new File[1];
      }
      folders[folders.length - 1] = AppState.defaultRoot;
      surfSet.folders = folders;
      new SurfSetFile().saveSurfSet(surfSet);
      AppState.saveCacheArchive();
    }

    splash.close();

    // In indexer mode neither the server nor the main window is created. The plus edition refuses
    // this mode with a message and exits with status 130; otherwise SearchIndexBuilder takes over
    // with the remaining parameters.
    if (indexer)
    {
      if (LicenseManager.plusEdition)
      {
        JOptionPane.showMessageDialog(null, HtmlPages.getStringDefault(57), HtmlPages.getStringDefault(58), 0);

        System.exit(130); return;
      }
      new SearchIndexBuilder(params);
      return;
    }

    AppState.taskQueue = new TaskQueue();
    new ServerThread().start();
    showMainWindow();
    // An explicit startUrl wins. Otherwise the home page, or about:blank, opens only when
    // openStartPage is set.
    if (startUrl != null)
    {
      open(startUrl);
    }
    else if (AppState.settings.openStartPage)
    {
      String homeUrl;
      open((homeUrl = AppState.settings.homeUrl) != null ? homeUrl : "about:blank");
    }
    if (AppState.settings.autoUpdate)
      new UpdateThread(AppState.currentSurfSet).start();
  }

  private final void loadConfiguration(SplashWindow splash, QueryParams params)
  {
    SettingsMigrator migrator;
    // migrate returns a settings version. Below 5, a profile found by the migrator is also written
    // out as a surf-set file.
    int version = (migrator = new SettingsMigrator()).migrate(AppState.settings);
    splash.advance();
    if ((version < 5) && (migrator.profile != null))
      new SurfSetFile().saveSurfSet(migrator.profile);
    splash.advance();
    String resource;
    // The resource parameter is removed before it is applied, so the readSettings call below does
    // not apply it again.
    if ((resource = params.getString("resource")) != null)
    {
      params.removeParam("resource");
      migrator.applyResource(resource, AppState.settings);
    }
    splash.advance();
    if (!params.isEmpty())
    {
      migrator.readSettings(params, AppState.settings);
    }
    // The saved language index replaces the locale-based language chosen when the class loaded.
    AppState.setLanguage(AppState.settings.languageIndex);
    splash.advance();
  }

  private final void loadSurfSets(SplashWindow splash, QueryParams params)
  {
    // Lists the .surfSet files in the surf-set directory. A null result, such as for a missing
    // directory, or an empty list yields one default surf set.
    String[] names = new File(AppState.dataDir, PathConstants.surfSetDir).list(new SurfSetFilter(this));
    SurfSetFile store = new SurfSetFile();
    if ((names != null) && (names.length != 0))
    {
      int remaining = names.length;
      while (remaining-- > 0)
      {
        String name = names[remaining];

        // strip the ".surfSet" extension
        AppState.surfSets.insertSorted(store.loadSurfSet(name.substring(0, name.length() - 8)));
      }
    } else {
      AppState.surfSets.insertSorted(new SurfSettings());
    }

    int index = -1;

    String requested;

    // An explicit surfSet argument is tried first. If it is absent or matches no loaded set, the
    // name stored by SelectedSurfSetFile is tried, and failures while reading it are ignored.
    if ((requested = params.getString("surfSet", null)) != null)
    {
      params.removeParam("surfSet");
      index = AppState.surfSets.indexOfItem(requested);
    }
    if (index == -1)
    {
      try
      {
        String selectedName = new SelectedSurfSetFile().loadSelectedName();
        index = AppState.surfSets.indexOfItem(selectedName);
      } catch (Exception e) {
      }
    }
    splash.advance();
    // An unmatched name (-1) selects the first set.
    if ((index == -1) || (index > AppState.surfSets.getSize()))
      index = 0;
    SurfSettings selected = (SurfSettings)AppState.surfSets.getElementAt(index);
    AppState.surfSets.setSelectedItem(selected);

    // Parameters still left after the earlier removals are applied to the selected surf set.
    if (!params.isEmpty())
    {
      store.readSettings(params, selected);
    }

    AppState.currentSurfSet = selected;
    File archive;
    File oldArchive;
    // If the archive is missing under the surf-set directory but the older cacheArchiv.txt exists
    // under the config directory, that file is moved over before loading.
    if ((!(archive = new File(AppState.dataDir, new StringBuffer(31).append(PathConstants.surfSetDir).append("cacheArchive.txt").toString())).isFile()) && (
          (oldArchive = new File(AppState.dataDir, new StringBuffer(31).append(PathConstants.configDir).append("cacheArchiv.txt").toString())).isFile()))
    {
      oldArchive.renameTo(archive);
    }
    new CacheArchiveFile().load();
  }

  private final void showMainWindow()
  {
    WebAssistantFrame mainFrame;
    AppState.mainFrame = mainFrame = new WebAssistantFrame();
    AppState.historyLog = new HistoryLog(mainFrame);
    mainFrame.initComponents();
    mainFrame.rebuildLayout();
    mainFrame.pack();

    // The window stays hidden only when trayAvailable, showTrayIcon and startHidden are all set.
    mainFrame.setVisible(!BrowserSettings.trayAvailable || !AppState.settings.showTrayIcon || !AppState.settings.startHidden);

    mainFrame.updateServerFrame();
  }

  /**
   * A TTL of -1 caches successful lookups for the life of the JVM, and 0 turns off caching of
   * failed lookups. Both the standard and the sun.net property names are set, and exceptions from
   * setProperty are ignored.
   */
  private final void setDnsCacheProperties()
  {
    try
    {
      System.setProperty("networkaddress.cache.ttl", "-1");
      System.setProperty("sun.net.inetaddr.ttl", "-1");
      System.setProperty("networkaddress.cache.negative.ttl", "0");
      System.setProperty("sun.net.inetaddr.negative.ttl", "0");
    }
    catch (Exception e)
    {
    }
  }

  // Checks whether "surfSet" and "surfset" would be distinct directories
  private final void prepareDirectories()
  {
    boolean separate;
    try
    {
      File surfSetDir;
      (surfSetDir = new File(AppState.dataDir, PathConstants.surfSetDir)).mkdirs();
      File lowerCaseDir = new File(AppState.dataDir,
          new StringBuffer(15).append(PathConstants.configDir).append("surfset").append(File.separatorChar).toString());
      // The surf-set directory is created first. If its canonical path differs from the lower-case
      // spelling, a probe directory with that spelling is created and removed; names count as
      // case-sensitive only when the paths differ and no exception occurs. If the lower-case
      // directory already exists, no probe is made.
      if ((separate = !surfSetDir.getCanonicalPath().equals(lowerCaseDir.getCanonicalPath())) && !lowerCaseDir.exists())
      {
        try
        {
          if (lowerCaseDir.mkdirs())
          {
            try
            {
              lowerCaseDir.delete();
            }
            catch (Exception e)
            {
            }
          }
        }
        catch (Exception e)
        {
          separate = false;
        }
      }
    }
    catch (Exception e)
    {
      separate = false;
    }

    AppState.caseSensitiveFileNames = separate;
  }

  private final void setCacheDirectory()
  {
    // Reads AppState.dataDir, so it must run after resolveBaseDirectory.
    AppState.defaultRoot = new File(AppState.dataDir, "cache" + File.separatorChar);
  }

  private final void resolveBaseDirectory(QueryParams params)
  {
    // An explicit path argument wins and is removed from the parameters. Otherwise the directory
    // is derived from where the text bundle resource was found.
    String path = params.getString("path");
    String jarName = "MM3-WebAssistant.jar";
    if (path != null)
    {
      params.removeParam("path");
    }
    else
    {
      URL resource;
      if ((resource = getClass().getResource(Defaults.bundleName)) != null)
      {
        path = resource.toString();
        if ("jar".equals(resource.getProtocol()))
        {
          int end;
          int slash;
          // Example: for jar:file:/opt/app/app.jar!/text.dat, getPath gives
          // file:/opt/app/app.jar!/text.dat. Cutting the 10 characters of "!/text.dat" and
          // splitting at the last '/' (47) gives jarName app.jar and path file:/opt/app/, which is
          // then parsed again as a file URL.
          if ((path = resource.getPath()).endsWith("!/text.dat") && (end = path.length() - 10) > 0
              && (slash = path.lastIndexOf(47, end)) > 0)
          {
            jarName = path.substring(slash + 1, end);
            path = path.substring(0, slash + 1);
          }
          try
          {
            resource = new URL(path);
          }
          catch (Exception e)
          {
          }
        }
        // For a file URL such as /opt/app/text.dat, the 8-character file name is cut off, leaving
        // /opt/app/.
        if (("file".equals(resource.getProtocol())) &&
          ((path = resource.getPath()).endsWith("text.dat"))) {
          path = path.substring(0, path.length() - 8);
        }
      }
    }

    try
    {
      // A path that does not exist as given is URL-decoded, for example %20 to a space, and the
      // decoded form is used only if it exists.
      if (!new File(path).exists())
      {
        String decoded = URLDecoder.decode(path, "UTF-8");
        if (new File(decoded).exists()) path = decoded;
      }
    } catch (Exception e) {
    }
    int length = path.length();
    char last;
    // A trailing separator is appended when missing, so "/opt/app" becomes "/opt/app/".
    if (((last = path.charAt(length - 1)) != '/') && (last != '\\') && (last != File.separatorChar))
    {
      path = new StringBuffer(length + 1).append(path).append(File.separatorChar).toString();
    }

    AppState.dataDir = new File(path);
    new File(AppState.dataDir, jarName);
  }

  private final void loadTexts(SplashWindow splash)
  {
    try
    {
      String[][] table = HtmlPages.readStringTable(getClass().getResourceAsStream(Defaults.bundleName), "MM3-WebAssistant Text 5");

      BrowserSettings settings = AppState.settings;
      HtmlPages.strings = table;
      HtmlPages.language = settings;
      splash.advance();
      // The ImageResources instance is discarded after construction, and its appImage is then set
      // as the splash owner's icon. A failure to set the icon is ignored.
      new ImageResources();
      splash.advance();

      try
      {
        ((Frame)splash.getOwner()).setIconImage(ImageResources.appImage);
      }
      catch (Exception e)
      {
      }
    }
    catch (Exception e)
    {
      // Any failure reading the text table or images ends here. The message is given in both
      // languages within the code, since the loaded texts may be unusable.
      new ErrorReport(130, new String[] { "HTML-Pages of the SurfPilot aren't available.\nPlease download the SurfPilot from the Internet.\n\nhttp://www.surfpilot.example/download/\n", "Die Texte fuer den SurfPilot sind nicht mehr benutzbar.\nBitte laden Sie den SurfPilot erneut vom Internet (Download).\n\nhttp://de.surfpilot.example/download/\n" });
    }
  }

  public static void open(String url)
  {
    // Settings can still be null early in startup, and then a null browser path is passed.
    BrowserLauncher.openUrl(AppState.settings != null ? AppState.settings.browserPath : null, url);
  }
}
