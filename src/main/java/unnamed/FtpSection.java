/*
 * Group node under the page key "ftp" holding an FtpPanel followed by an FtpLoginPanel, in that
 * order, with its own help, tooltip and label keys.
 */
package unnamed;

public class FtpSection extends SurfSetGroupNode {
    
    public FtpSection(Options options) {
        super(options);
        childNodes = new ConfigPage[] {new FtpPanel(this), new FtpLoginPanel(this)};
    }
    
    public final String getPageKey() {
        return "ftp";
    }

    public final int getHelpTextId() {
        return 373;
    }

    public final int getTooltipId() {
        return 375;
    }

    public final int getLabelId() {
        return 374;
    }

}
