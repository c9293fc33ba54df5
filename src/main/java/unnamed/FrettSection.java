/*
 * Group node under the page key "frett" whose only child is a FrettPanel; it supplies the text
 * keys for help, tooltip and label.
 */
package unnamed;

public class FrettSection extends SurfSetGroupNode {
    
    public FrettSection(Options options) {
        super(options);
        // The panel gets this node as owner, and through it reaches the options object.
        childNodes = new ConfigPage[] {new FrettPanel(this)};
    }
    
    public final String getPageKey() {
        return "frett";
    }

    public final int getHelpTextId() {
        return 455;
    }

    public final int getTooltipId() {
        return 457;
    }

    public final int getLabelId() {
        return 456;
    }

}
