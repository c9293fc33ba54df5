/*
 * A settings page for three numeric limits, a show-all-domains flag and a default query. The
 * domain and host limits sit in domainPanel. The path limit and the query sit in listsPanel.
 * contentPanel stacks the description, domainPanel and listsPanel, and in the standard edition it
 * adds a hint panel. saveSettings and loadSettings walk the fields in the same order. Both use the
 * same fallbacks, 100, 200 and 500, that the numeric documents are built with. isModified checks
 * the saved values against AppState.settings.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * Three numeric fields, a checkbox and a free-text field on two sub-panels. The edition hint is
 * added in the standard edition.
 */
public class DomainPage 
extends SetupPage {

  public final NavigationPanel owner;

// view

  public LabeledPanel domainPanel;
  public LabeledPanel listsPanel;
  public JLabel domainLabel;
  public JLabel domainMaxLabel;
  public JLabel domainEntriesLabel;
  public JTextField domainField;
  public JCheckBox showAllCheck;

  public JLabel hostLabel;
  public JLabel hostMaxLabel;
  public JLabel hostEntriesLabel;
  public JTextField hostField;

  public JLabel pathLabel;
  public JLabel pathEntriesLabel;
  public JTextField pathField;

  public JLabel queryLabel;
  public JTextField queryField;

  public LabeledPanel hintPanel;
  public JTextPane helpPane;

  public DomainPage(NavigationPanel owner) {
    super(owner);
    this.owner = owner;
  }

  public final void buildComponents() {
    domainLabel = new JLabel();
    domainMaxLabel = new JLabel();
    domainEntriesLabel = new JLabel();
    domainField = new JTextField(10);
    // 100 here matches the fallback for domainsPerPage in saveSettings. Host uses 200 and path
    // uses 500 in the same way.
    domainField.setDocument(new DigitsDocument(100));
    domainField.getDocument().addDocumentListener(owner.options.changeListener);
    showAllCheck = new JCheckBox();
    showAllCheck.setOpaque(false);
    showAllCheck.addActionListener(owner.options.changeListener);
    hostLabel = new JLabel();
    hostMaxLabel = new JLabel();
    hostEntriesLabel = new JLabel();
    hostField = new JTextField(10);
    hostField.setDocument(new DigitsDocument(200));
    hostField.getDocument().addDocumentListener(owner.options.changeListener);
    pathLabel = new JLabel();
    pathField = new JTextField(10);
    pathField.setDocument(new DigitsDocument(500));
    pathField.getDocument().addDocumentListener(owner.options.changeListener);
    pathEntriesLabel = new JLabel();
    queryLabel = new JLabel();
    queryField = new JTextField(10);
    // Only this field uses a FilterDocument, so saveSettings reads it as plain text and not
    // through getValueOrDefault.
    queryField.setDocument(new FilterDocument(0));
    queryField.getDocument().addDocumentListener(owner.options.changeListener);
    // One CellConstraints instance is reused for all four panels. Each xy or xyw call sets it
    // again before its add.
    CellConstraints builder = new CellConstraints();

// domain panel

    FormLayout formLayout;  
    // This block always runs. formLayout is assigned again in each later block, so each panel gets
    // its own layout object.
    if (true) {
      formLayout = new FormLayout(
        "p, p, 3dlu, p, 3dlu, p:grow", "p, p, 5dlu, p");
      // Rows 1, 2 and 4 share one height, so the domain row, the checkbox row and the host row
      // line up evenly.
      formLayout.setRowGroups(new int[][] {{1, 2, 4}});
      domainPanel = new LabeledPanel(formLayout);
      domainPanel.add(domainLabel, builder.xy(1, 1));
      domainPanel.add(domainMaxLabel, builder.xy(2, 1));
      domainPanel.add(domainField, builder.xy(4, 1));
      domainPanel.add(domainEntriesLabel, builder.xy(6, 1));
      // The checkbox spans columns 2 to 6, under the max. label, field and entries label.
      domainPanel.add(showAllCheck, builder.xyw(2, 2, 5));

      // Row 4 mirrors row 1: label, max. label, field, entries label.
      domainPanel.add(hostLabel, builder.xy(1, 4));
      domainPanel.add(hostMaxLabel, builder.xy(2, 4));
      domainPanel.add(hostField, builder.xy(4, 4));
      domainPanel.add(hostEntriesLabel, builder.xy(6, 4));
    }

// lists panel

    if (true) {
      // The first column is right-aligned, so the path and query labels end at the same edge next
      // to their fields.
      formLayout = new FormLayout(
        "r:p, 3dlu, p, 3dlu, p:grow", "p, 3dlu, p");
      // Rows 1 and 3 share one height, with a 3dlu gap between them.
      formLayout.setRowGroups(new int[][] {{1, 3}});
      listsPanel = new LabeledPanel(formLayout);
      listsPanel = new LabeledPanel(formLayout);
      listsPanel.add(pathLabel, builder.xy(1, 1));
      listsPanel.add(pathField, builder.xy(3, 1));
      listsPanel.add(pathEntriesLabel, builder.xy(5, 1));
      // The query row has no third label, so column 5 of row 3 stays empty.
      listsPanel.add(queryLabel, builder.xy(1, 3));
      listsPanel.add(queryField, builder.xy(3, 3));
    }

// hint panel

    if (true) {
      // The hint panel is always built, but it is added to contentPanel only in the standard
      // edition.
      helpPane = createTextPane(false, 0, 0);
      FormLayout helpLayout = new FormLayout("p:grow", "p");
      hintPanel = new LabeledPanel(helpLayout);
      hintPanel.add(helpPane, builder.xy(1, 1));
    }

// content panel

    if (true) {
      // A single growing column holds one panel per row, with a 10dlu gap in row 3 between the two
      // sub-panels.
      formLayout = new FormLayout("p:grow", "p, p, 10dlu, p");
      contentPanel.setLayout(formLayout);
      contentPanel.add(descriptionPane, builder.xy(1, 1));
      contentPanel.add(domainPanel, builder.xy(1, 2));
      contentPanel.add(listsPanel, builder.xy(1, 4));
      // The standard edition appends rows 5 to 7 and puts the hint panel in row 6. Only the
      // checkbox is disabled, and the numeric fields stay editable.
      if (LicenseManager.standardEdition) {
        formLayout.appendRow(new RowSpec("15dlu"));
        formLayout.appendRow(new RowSpec("p"));
        formLayout.appendRow(new RowSpec("3dlu"));
        contentPanel.add(hintPanel, builder.xy(1, 6));
        showAllCheck.setEnabled(false);
      }
    }
  }

  public final void saveSettings(BrowserSettings settings) {
    // One DigitsDocument variable is pointed at each numeric field in turn.
    DigitsDocument doc = null;
    doc = (DigitsDocument)domainField.getDocument();
    // If the DigitsDocument gives no value, 100 is stored, the same value the document was built
    // with.
    settings.domainsPerPage = doc.getValueOrDefault(100);
    settings.showAllDomains = showAllCheck.isSelected();
    doc = (DigitsDocument)hostField.getDocument();
    // The host limit falls back to 200.
    settings.maxHosts = doc.getValueOrDefault(200);
    doc = (DigitsDocument)pathField.getDocument();
    // The path limit falls back to 500.
    settings.maxEntries = doc.getValueOrDefault(500);
    String value = queryField.getText(); 
    // Stored as typed, without the trim that SidebarPage and HighlightPanel apply.
    settings.defaultQuery = value;
  }

  public final void loadSettings(BrowserSettings settings) {
    // This walks the fields in the same order as saveSettings, so each setting goes back to the
    // widget it came from.
    DigitsDocument doc = null;
    doc = (DigitsDocument)domainField.getDocument();
    doc.setValue(settings.domainsPerPage);
    showAllCheck.setSelected(settings.showAllDomains);
    doc = (DigitsDocument)hostField.getDocument();
    doc.setValue(settings.maxHosts);
    doc = (DigitsDocument)pathField.getDocument();
    doc.setValue(settings.maxEntries);
    // The query is put back as raw text, the same way saveSettings took it.
    queryField.setText(settings.defaultQuery);
  }

  public final boolean isModified(BrowserSettings settings) {
    BrowserSettings current = AppState.settings;
    // Any of five differences marks the page changed. Text goes through comparer.stringsDiffer and the
    // rest through plain !=.
    return (changed = 
      current.domainsPerPage != settings.domainsPerPage || 
      current.showAllDomains != settings.showAllDomains ||
      current.maxHosts != settings.maxHosts ||
      current.maxEntries != settings.maxEntries || 
      SettingsNode.comparer.stringsDiffer(current.defaultQuery, 
      settings.defaultQuery));
  }

  public final void updateTexts() {
    descriptionPane.setText(HtmlPages.formatSingle(
      289, AppState.urlDoc("navigation.html#domain")));
    // The same key, 288, is used for both title arguments of the domain panel.
    domainPanel.setTitleKeys(288, 288);
    setTextAndTip(domainLabel, 287, 286);
    // The max. and entries labels on the domain row share tooltip 286 with domainLabel.
    setTextAndTip(domainMaxLabel, 285, 286);
    setTextAndTip(domainEntriesLabel, 284, 286);
    setTextAndTip(showAllCheck, 283, 282);
    setTextAndTip(hostLabel, 281, 280);
    // Reuses keys 285 and 284 from row 1's max. and entries labels.
    setTextAndTip(hostMaxLabel, 285, 280);
    setTextAndTip(hostEntriesLabel, 284, 280);
    // Unlike the other panels, the lists panel gets two different keys, 279 and 278.
    listsPanel.setTitleKeys(279, 278);
    // setLabelText sets only the text, so the lists labels get no tooltips, unlike the domain
    // rows.
    setLabelText(pathLabel, 277);
    // The path entries label shows key 284, the same text as the entries labels on the domain and
    // host rows.
    setLabelText(pathEntriesLabel, 284);
    setLabelText(queryLabel, 276);
    hintPanel.setTitleKeys(356, 356);
    // The help text uses key 355, the same key as the hint in DirectoryPage and SidebarPage.
    setFieldText(helpPane, 355);
  }

  public final int getTooltipId() {
    return 291;
  }

  public final int getLabelId() {
    return 290;
  }

  public final String getPageKey() {
    return "navigationDomain";
  }

}
