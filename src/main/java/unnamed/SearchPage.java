package unnamed;

public class SearchPage
extends NavigationPanel {

  public SearchPage(Options options) {
    super(options);
    // Array order of the child pages: ComboPanel, then FilterTextPanel.
    childNodes = new ConfigPage[] {
      new ComboPanel(this),
      new FilterTextPanel(this)
    };
  }

  public final String getPageKey() {
    return "search";
  }

  public final String getHelpText() {
    final String ROOT_URL = AppState.urlDoc("search.html");
    // Fills two placeholders: the help page with an #index anchor, then the help page itself.
    return HtmlPages.formatDefault(257,
      new String[] {ROOT_URL + "#index", ROOT_URL});
  }

  public final int getPrimaryId() {
    return -1; 
  }

  public final int getSecondaryId() {
    return 258;
  }

  public final int getTertiaryId() {
    return 259;
  }

}
