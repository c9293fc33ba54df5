package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Status flags and modifiers for the current session
 * Directory and storage for downloaded files and applications settings
 */
public class AppState {

    //custom settings
    public static BrowserSettings settings = new BrowserSettings();
    //current surf set
    public static SurfSettings currentSurfSet = null;
    //set of available surf sets
    public static SortedComboBoxModel surfSets = new SortedComboBoxModel();
    //folder assigned to surf sets without folders
    public static File defaultRoot;
    //cache base directory
    public static File cacheRoot;
    //list of different base roots
    public static File[] allRoots;
    //base roots by their alphanumeric name
    public static HashMap cacheByName;
    //base roots containing a search meta file, by their alphanumeric name
    public static HashMap metaByName;
    //application metadata
    public static LicenseManager appInfo;
    //current download queue
    public static TaskQueue taskQueue;
    public static HistoryLog historyLog;
    public static WebAssistantFrame mainFrame = null;
    public static ServerThread messages;
    //the local SSL server, while it runs
    public static SslServerThread serverThread;
    //program base folder, holding config/ and cache/
    public static File dataDir;
    //are folder names case sensitive?
    public static boolean caseSensitiveFileNames;
    public static boolean enabled = true;
    //language everywhere
    public static Locale locale = Locale.ENGLISH;
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMM dd");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public static String formatDate(long time) {
        // Uses the format installed by the most recent setLanguage.
        return dateFormat.format(new Date(time));
    }

    public static void appendTimestamp(StringBuffer dest) {

        Date stamp = new Date();
        HtmlPages.appendLookup(dest, 633,
                new String[]{dateFormat.format(stamp), timeFormat.format(stamp)});
    }

    /**
     * Returns the configured font size as text
     * @return font size
     */
    public static String getFontSize() {
        return Integer.toString(settings.fontSize);
    }

    /**
     * Sets the current application language
     * @param index index of the corresponding locale setting
     */
    public static void setLanguage(int index) {

        // Only index 1 selects German; any other value means English. languageIndex doubles as the
        // language index read by getLanguageCode and isGerman.
        if (1 == index) {

            settings.languageIndex = 1;
            locale = Locale.GERMAN;
        } else {

            settings.languageIndex = 0;
            locale = Locale.ENGLISH;
        }

        // This changes the default locale for the whole JVM.
        Locale.setDefault(locale);
        // Rebuilt because a SimpleDateFormat keeps the locale it was created with.
        dateFormat = new SimpleDateFormat("yyyy MMM dd", locale);
        timeFormat = new SimpleDateFormat("HH:mm", locale);

        try {

            // Before the frame exists only the settings change; refresh errors are ignored.
            if (mainFrame == null) {
                return;
            }

            mainFrame.rebuildLayout();
        } catch (Exception error) {
            //ignored
        }
    }

    /**
     * Parses the name of a language and returns its index
     * @param name language code
     * @return language index
     */
    public static int parseLanguage(String name) {

        //pick the value that is configured
        if ("de".equals((name != null && name.trim().length() > 0 ? name.trim() : "en"))) {
            // Null or blank means "en"; the match is case sensitive, so "DE" yields 0.
            return 1;
        }
        return 0;
    }

    /**
     * Maps a language index to a locale name
     * @return locale name
     */
    public static String getLanguageCode() {
        try {
            // An index outside the languages table falls back to "en".
            return BrowserDefaults.languages[settings.languageIndex];
        } catch (Exception error) {
            return "en";
        }
    }

    /**
     * Is the current locale 'de'?
     * @return german?
     */
    public static boolean isGerman() {
        return settings.languageIndex == 1;
    }

    /**
     * Returns the link to a documentation page for the current edition
     * and language
     * @param page requested page.html
     * @return link to a documentation page
     */
    public static String urlDoc(String page) {

        // 70 is only the initial capacity.
        StringBuffer dest = new StringBuffer(70);
        urlDoc(dest, page);
        return dest.toString();
    }

    /**
     * Generates a link to the documentation page for the current edition
     * and language
     * @param page requested page.html
     */
    public static void urlDoc(StringBuffer dest, String page) {
        AppState.urlDocPath(dest, isGerman() ? "de" : "en", page);
    }

    /**
     * Generates a link to the documentation page for a specific language
     * @param lang 2 letter code of a locale
     * @param page requested page.html
     */
    public static void urlDocPath(StringBuffer dest, String lang, String page) {
        // Order is edition key, language, page; for lang "de" and page "faq.html" the result ends
        // in "/de/faq.html".
        dest.append("http://documentation.vendortools.de.example/WebAssistant/").append(LicenseManager.editionKey).append('/').append(lang).append('/').append(page);
    }

    /**
     * Returns the link to a location on the product site
     * @param page requested page.html
     * @return target URL
     */
    public static String urlSite(String page) {

        StringBuffer dest = new StringBuffer(70);
        urlSite(dest, page);
        return dest.toString();
    }

    /**
     * Generates a link to a location on the product site
     * @param dest target buffer
     * @param page requested page.html
     */
    public static void urlSite(StringBuffer dest, String page) {
        AppState.urlSitePath(dest, isGerman(), page);
    }

    /**
     * Generates a complete path of a location on the product site
     * @param dest target buffer
     * @param page requested page.html
     */
    public static void urlSitePath(StringBuffer dest, boolean german, String page) {
        // Both the domain suffix and the language folder follow the german flag.
        dest.append("http://www.offline-site.").append(german ? "de.example/" : "com.example/").append(LicenseManager.editionKey).append(german ? "/de/" : "/en/").append(page);
    }

    /**
     * Returns the website domain for the current language
     * @return domain name, without prefixing 'www.'
     */
    public static String getDomain() {
        return isGerman() ? "vendortools.de.example" : "vendortools.com.example";
    }

    public final String toString() {
        return "";
    }

    /**
     * Appends the years of the copyright notice
     * @param dest target buffer
     */
    public static void appendCopyright(StringBuffer dest) {
        dest.append("2005");
    }

    /**
     * Is the documentation installed in the base folder?
     * @return local documentation present
     */
    public static boolean hasLocalDocs() {
        return new File(dataDir, "documentation").isDirectory();
    }

    /**
     * Returns the link to a documentation page in the other language
     * @param page requested page.html
     * @return link to a documentation page
     */
    public static String getAltDocPath(String page) {
        StringBuffer dest = new StringBuffer(70);
        AppState.urlDocPath(dest, isGerman() ? "en" : "de", page);
        return dest.toString();
    }

    /**
     * Gives every project a folder and builds the index of all cache roots
     */
    public final void initialize() {
        assignDefaultRoot();
        rebuildIndex();
    }

    /**
     * Rebuilds the index of the cache roots of all surf sets and saves it as the archive list
     */
    public static void saveCacheArchive() {
        rebuildIndex();
        new CacheArchiveFile().save();
    }

    /**
     * Assigns the default root to all surf sets without folders and saves them
     */
    public final void assignDefaultRoot() {

        SurfSettings current;
        SurfSetFile store = new SurfSetFile();
        // Only a null folders field is replaced; an empty array is kept. Each changed surf set is
        // saved at once.
        Iterator iterator = surfSets.getItems().iterator();
        while (iterator.hasNext()) {

            //is the surf set's work folder empty?
            if ((current = (SurfSettings) iterator.next()).folders == null) {

                //assign the default root
                current.folders = new File[]{AppState.defaultRoot};

                //save the surf set
                store.saveSurfSet(current);
            }
        }
    }

    /**
     * Regenerates the global list of available directories
     */
    public static void rebuildIndex() {

        //collect all cache directories from all existing surf sets
        Set roots = new HashSet();
        Iterator iterator = surfSets.getItems().iterator();
        File[] branches;
        SurfSettings current;

        while (iterator.hasNext()) {

            if ((branches = (current = (SurfSettings) iterator.next()).folders) != null) {

                for (int p = branches.length; p-- > 0;) {
                    roots.add(branches[p]);
                }
            }
        }

        //append roots already used
        if (allRoots != null) {
            // Earlier roots are kept, so a folder stays indexed after its surf set drops it.
            for (int p = allRoots.length; p-- > 0;) {
                roots.add(allRoots[p]);
            }
        }

        //initialize a new index
        allRoots = new File[roots.size()];
        cacheByName = new HashMap();
        metaByName = new HashMap();

        int pos = 0;
        File branch;
        String path;
        iterator = roots.iterator();

        while (iterator.hasNext()) {

            //fetch the next directory
            allRoots[pos++] = branch = (File) iterator.next();

            //copy alpha-numeric characters, ignore other characters
            int max = (path = branch.toString()).length();
            StringBuffer alpha = new StringBuffer(max);
            char ch;
            for (int p = 0; p < max; p++) {
                // Example: a root "C:\web\cache1" gets the key "Cwebcache1". Paths that differ
                // only in other characters share a key, and the later one in set order wins.
                if ((ch = path.charAt(p)) >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z' || ch >= '0' && ch <= '9') {
                    alpha.append(ch);
                }
            }

            //map the alphanumeric name to the directory
            cacheByName.put(alpha.toString(), branch);

            //does the directory contain a search meta file?
            File meta = new File(branch, "mm3tools/www.de/WebAssistant/search/meta.txt");
            if (meta.isFile()) {

                // Keyed like cacheByName, but only for roots that contain the meta file.
                metaByName.put(alpha.toString(), branch);
            }
        }
    }

    /**
     * returns a list of the folders specified in the current surf sets,
     * without index updates
     * @return list of the folders
     */
    public static File[] collectRoots() {

        //collect all cache directories from all existing surf sets
        Set roots = new HashSet();
        File[] branches;
        Iterator iterator = surfSets.getItems().iterator();
        while (iterator.hasNext()) {

            //only use surf sets with an assigned base directory
            if ((branches = ((SurfSettings) iterator.next()).folders) != null) {

                //copy each path
                for (int p = branches.length; p-- > 0;) {
                    roots.add(branches[p]);
                }
            }
        }

        //dump the contents to an array
        File[] dirs = new File[roots.size()];
        // allRoots and the maps are left unchanged; the order follows the HashSet.
        roots.toArray(dirs);
        return dirs;
    }
}
