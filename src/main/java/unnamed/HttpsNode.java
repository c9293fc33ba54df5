package unnamed;

public class HttpsNode extends ModeGroupNode {

  public HttpsNode(Options options) {
    super(options);

    // Page order is fixed: HttpsPanel first, then HttpsAdvancedPanel; both use this node as owner.
    childNodes = new ConfigPage[] {
      new HttpsPanel(this),
      new HttpsAdvancedPanel(this)
    };
  }

  public final String getPageKey() {
    return "https";
  }

  public final int getTertiaryId() {
    return 389;
  }

  public final int getSecondaryId() {
    return 388;
  }

  public final int getPrimaryId() {
    return 387;
  }
}
