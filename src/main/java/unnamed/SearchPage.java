/*
 * A navigation node that groups the search-results page and the highlight page. Its help text
 * comes from key 257, filled with two addresses in search.html: the index anchor and the page
 * itself.
 */
package unnamed;

public class SearchPage
extends NavigationPanel {

  public SearchPage(Options options) {
    super(options);
    // Array order of the child pages: SearchResultsPanel, then HighlightPanel.
    childNodes = new ConfigPage[] {
      new SearchResultsPanel(this),
      new HighlightPanel(this)
    };
  }

  public final String getPageKey() {
    return "search";
  }

  public final String getHelpText() {
    final String helpUrl = AppState.urlDoc("search.html");
    return HtmlPages.formatDefault(257,
      new String[] {helpUrl + "#index", helpUrl});
  }

  public final int getHelpTextId() {
    // The help text is built in getHelpText, and this id is -1.
    return -1; 
  }

  public final int getLabelId() {
    return 258;
  }

  public final int getTooltipId() {
    return 259;
  }

}
