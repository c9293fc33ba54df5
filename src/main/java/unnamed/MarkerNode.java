package unnamed;

/** Settings group holding the marker pages. */
public class MarkerNode extends ModeGroupNode {

  /**
   * Page order is fixed: the local link page first, then the difference page; both use this node
   * as owner.
   */
  public MarkerNode(Options options) {
    super(options);
    pages = new ConfigPage[] {
      new MarkLocalLinkPanel(this),
      new MarkDifferencePanel(this)
    };
  }

  public final String getKind() {
    return "marker";
  }

  public final int getMinHeight() {
    return 486;
  }

  public final int getPreferredHeight() {
    return 485;
  }

  public final int getPreferredWidth() {
    return 484;
  }
}
