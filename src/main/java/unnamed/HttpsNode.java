package unnamed;

public class HttpsNode extends ModeGroupNode {

  public HttpsNode(Options options) {
    super(options);

    // Page order is fixed: HttpsPanel first, then HttpsAdvancedPanel; both use this node as owner.
    pages = new ConfigPage[] {
      new HttpsPanel(this),
      new HttpsAdvancedPanel(this)
    };
  }

  public final String getKind() {
    return "https";
  }

  public final int getMinHeight() {
    return 389;
  }

  public final int getPreferredHeight() {
    return 388;
  }

  public final int getPreferredWidth() {
    return 387;
  }
}
