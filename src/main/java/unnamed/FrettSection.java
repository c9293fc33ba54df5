package unnamed;

public class FrettSection extends ModeGroupNode {
    
    public FrettSection(Options options) {
        super(options);
        // This section has a single page, the FrettPanel it owns.
        pages = new ConfigPage[] {new FrettPanel(this)};
    }
    
    public final String getKind() {
        return "frett";
    }

    public final int getPreferredWidth() {
        return 455;
    }

    public final int getMinHeight() {
        return 457;
    }

    public final int getPreferredHeight() {
        return 456;
    }

}
