package unnamed;

public class HttpSection extends ModeGroupNode {
    
    public HttpSection(Options options) {
        super(options);
        // The array order sets the order of the pages, and both pages use this section as their
        // owner.
        pages = new ConfigPage[] { new HttpPanel(this), new ProxyOptionsPanel(this) };
    }
    
    /**
     * @return The kind identifier: "http"
     */
    public final String getKind() {
        return "http";
    }

    public final int getPreferredWidth() {
        return 411;
    }

    public final int getMinHeight() {
        return 413;
    }

    public final int getPreferredHeight() {
        return 412;
    }

}
