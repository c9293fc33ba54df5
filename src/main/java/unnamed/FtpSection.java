package unnamed;

public class FtpSection extends ModeGroupNode {
    
    public FtpSection(Options options) {
        super(options);
        // Page order is the FTP panel first, then the server type panel; both pages use this
        // section as their owner.
        pages = new ConfigPage[] {new FtpPanel(this), new ServerTypePanel(this)};
    }
    
    public final String getKind() {
        return "ftp";
    }

    public final int getPreferredWidth() {
        return 373;
    }

    public final int getMinHeight() {
        return 375;
    }

    public final int getPreferredHeight() {
        return 374;
    }

}
