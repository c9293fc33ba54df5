/*
 * Puts MarkLocalLinkPanel before MarkDifferencePanel under the "marker" page key, building both
 * with this node as owner so each reaches the shared options through it.
 */
package unnamed;

/** Settings group holding the marker pages. */
public class MarkerNode extends SurfSetGroupNode {

  public MarkerNode(Options options) {
    super(options);
    childNodes = new ConfigPage[] {
      new MarkLocalLinkPanel(this),
      new MarkDifferencePanel(this)
    };
  }

  public final String getPageKey() {
    return "marker";
  }

  public final int getTooltipId() {
    return 486;
  }

  public final int getLabelId() {
    return 485;
  }

  public final int getHelpTextId() {
    return 484;
  }
}
