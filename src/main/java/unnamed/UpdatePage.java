package unnamed;

import javax.swing.tree.TreeNode;

/**
 * A panel which groups together auto-update configuration options.
 */
public class UpdatePage
  extends NavigationPanel {

  public OptionsNode parentNode;

  /**
   * Creates the navigation node which controls the auto-update options.
   */
  public UpdatePage(OptionsNode parentNode, Options options, 
    OptionsDialog dialog) {
    // Builds the pages first, then records the parent that getParent returns.
    this(options);
    this.parentNode = parentNode;
  }

  public UpdatePage(Options options) {
    super(options);
    // Array order of the child pages: NewsPage, AutoUpdatePage, LicensePage.
    childNodes = new ConfigPage[] {
      new NewsPage(this),
      new AutoUpdatePage(this),
      new LicensePage(this)
    };
  }

  public final String getPageKey() {
    return "update";
  }

  public TreeNode getParent() {
    return parentNode;
  }

  public final String getHelpText() {
    return HtmlPages.formatSingle(246, "2005/240");
  }

  public final int getHelpTextId() {
    // Returns -1 as the help text id, as SearchPage does too.
    return -1;
  }

  public final int getLabelId() {
    return 247;
  }

  public final int getTooltipId() {
    return 248;
  }

}
