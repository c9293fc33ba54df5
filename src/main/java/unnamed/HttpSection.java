/*
 * Group node under the page key "http" holding an HttpPanel followed by a HeadersPanel, with its
 * own help, tooltip and label keys.
 */
package unnamed;

public class HttpSection extends SurfSetGroupNode {
    
    public HttpSection(Options options) {
        super(options);
        childNodes = new ConfigPage[] { new HttpPanel(this), new HeadersPanel(this) };
    }
    
    /**
     * @return The kind identifier: "http"
     */
    public final String getPageKey() {
        return "http";
    }

    public final int getHelpTextId() {
        return 411;
    }

    public final int getTooltipId() {
        return 413;
    }

    public final int getLabelId() {
        return 412;
    }

}
