package unnamed;

/**
 * String, int[] and long[] value tables used for menus and settings
 */
public interface Defaults {

    /**
     * Maps user friendly scheduler intervals to number of milliseconds
     */
    long[] intervalMillis = {
        //update time differences configurable by the user
            0, //always
            1 * 60 * 1000, //every minute
            5 * 60 * 1000, //every 5 minutes
            10 * 60 * 1000, // 10 minutes
            30 * 60 * 1000, // 30 minutes
            60 * 60 * 1000, // 60 minutes
            6 * 60 * 60 * 1000, //   6 hours
            12 * 60 * 60 * 1000, //  12 hours
            24 * 60 * 60 * 1000, //    1 day
            7 * 24 * 60 * 60 * 1000, //    1 week
            2419200000L, //    4 weeks
            290304000000L //   120 times 4 weeks
        
    };
    /**
     * Scheduler interval names
     */
    String[] intervalNames = {
            "always", //
            "1min", // 1 minute
            "5min", // 5 minutes
            "10min", //10 minutes
            "30min", //30 minutes
            "1h", // 1 hour
            "6h", // 6 hours
            "12h", //12 hours
            "1day", //   1 day
            "1week", //   1 week
            "1month", //   1 month
            "never",
        
    };
    /**
     * Marks for links to cached pages: standard or own style
     */
    String[] localLinkMarks = {
            "standard",
            "manual",
        
    };
    /**
     * Marks for changed text: standard or own style
     */
    String[] changeTextMarks = {
            "standard",
            "manual",
        
    };
    /**
     * User friendly surf depth values
     */
    int[] levels = {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
        
    };
    /**
     * Scope names
     */
    String[] scopes = {
            "directory",
            "subdomain",
            "domain",
            "all",
        
    };
    /**
     * Name of the default resource bundle
     */
    String bundleName = "/text.dat";
    /**
     * Program name sent in the user agent and put in front of long licence names
     */
    String productName = "WebAssistant";
    /**
     * Choices of the anonymous FTP password
     */
    String[] ftpPasswordModes = {
            "WebAssistant",
            "email",
            "manual",
    };
}
