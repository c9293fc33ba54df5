package unnamed;

/**
 * Other constants and labels
 */
public interface BrowserDefaults {

    /**
     * Installation types
     */
    String[] locations = {
            "local",
            "ip",
            "public",
    };
    /**
     * Language codes that are supported by this application
     */
    String[] languages = {
            "en",
            "de",
        
    };
    /**
     * Windows flag
     */
    boolean isWindows = PlatformFlags.isWindows;
    /**
     * Tray mode is on by default where the tray is available
     */
    boolean DEFAULT_SHOW_TRAY_ICON = isWindows;
    /**
     * Available font sizes
     */
    int[] fontSizes = {
            7,
            8,
            9,
            10,
            11,
            12,
            13,
            14,
            15,
            16,
            17,
            18,
            19,
            20,
        
    };
    /**
     * Available counts
     */
    int[] counts = {
            10,
            20,
            50,
            100,
        
    };
    /**
     * Period names
     */
    String[] periods = {
            "week",
            "month",
        
    };
    /**
     * Mode names
     */
    String[] modeNames = {
            "standard",
            "individuel",
        
    };
}
