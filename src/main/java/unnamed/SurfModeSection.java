/*
 * Settings tree group holding the surf mode page and the cache archive page. The dialog shows this
 * group first when opened with type 0. Its help text is built in getHelpText rather than through a
 * text id.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.tree.TreeNode;

public class SurfModeSection extends SurfSetGroupNode {

  public Image image;

  /**
   * Page order is fixed: SurfModePanel first, then CacheArchivePanel; both get this node as owner.
   */
  public SurfModeSection(Options options) {
    super(options);
    Toolkit kit = Toolkit.getDefaultToolkit();
    kit.createImage(ImageResources.imageData[47]);
    image = kit.createImage(ImageResources.imageData[48]);
    childNodes = new ConfigPage[] {
      new SurfModePanel(this),
      new CacheArchivePanel(this)
    };
  }

  public final String getPageKey() {
    // An empty key, unlike null, keeps the lookup from falling back to the parent's anchor.
    return "";
  }

  /**
   * The parent is set at once, so getParent answers before any getChildAt call hands this node
   * out.
   */
  public SurfModeSection(SettingsNode parent, Options options,
    SurfSetPanel spanel)
  {
    this(options);
    this.parent = parent;
  }

  public TreeNode getParent() {
    return parent;
  }

  public final boolean isShownFor(int type) {
    return 0 == type;
  }

  public final int getTooltipId() {
    return 524;
  }

  public final int getLabelId() {
    return 523;
  }

  public final int getHelpTextId() {
    return -1;
  }

  public final String getHelpText() {
    String ret = HtmlPages.getStringDefault(522);
    // Under the standard edition, text 521, filled with the licensed name, is appended to text
    // 522.
    if (LicenseManager.standardEdition) {
      ret = new StringBuffer(100)
        .append(ret)
        .append(HtmlPages.formatSingle(521,
                  LicenseManager.licensedName))
        .toString();
    }

    return ret;
  }
}
