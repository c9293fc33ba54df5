/*
 * Groups HttpsPanel and HttpsAdvancedPanel, in that order, under the "https" page key, building
 * each with this node as owner so it can reach the shared options.
 */
package unnamed;

public class HttpsNode extends SurfSetGroupNode {

  public HttpsNode(Options options) {
    super(options);

    childNodes = new ConfigPage[] {
      new HttpsPanel(this),
      new HttpsAdvancedPanel(this)
    };
  }

  public final String getPageKey() {
    return "https";
  }

  public final int getTooltipId() {
    return 389;
  }

  public final int getLabelId() {
    return 388;
  }

  public final int getHelpTextId() {
    return 387;
  }
}
