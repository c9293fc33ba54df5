/*
 * A settings page for a page-size number and a show-all checkbox stored in BrowserSettings.
 * buildComponents creates and lays out the widgets. loadSettings fills them and saveSettings
 * writes them back. isModified checks the result against the applied settings. Every edit to
 * either input notifies owner.options.changeListener. When isAvailable is false, buildComponents
 * adds a hint panel and disables both inputs.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class DirectoryPage
extends SetupPage {

  public final NavigationPanel owner;

// view

  public JLabel label;
  public JTextField filesPerPageField;
  public JCheckBox checkBox;
  public LabeledPanel hintPanel;
  public JTextPane helpPane;

  public DirectoryPage(NavigationPanel owner) {
    super(owner);
    this.owner = owner;
  }

  public final void buildComponents() {
    label = new JLabel();
    filesPerPageField = new JTextField(10);
    // The 50 given to DigitsDocument is the same value saveSettings passes to getValueOrDefault as
    // its fallback.
    filesPerPageField.setDocument(new DigitsDocument(50));
    // Each edit to the field's document reaches the shared change listener. The checkbox reaches
    // it through its action listener below.
    filesPerPageField.getDocument().addDocumentListener(owner.options.changeListener);
    checkBox = new JCheckBox();
    checkBox.addActionListener(owner.options.changeListener);
    checkBox.setOpaque(false);
    // One CellConstraints is reused for every add below. Each xy or xyw call sets the cell just
    // before that add.
    CellConstraints builder = new CellConstraints();
    helpPane = createTextPane(false, 0, 0);
    FormLayout helpLayout = new FormLayout("p:grow", "p");
    hintPanel = new LabeledPanel(helpLayout);
    hintPanel.add(helpPane, builder.xy(1, 1));

    FormLayout formLayout = new FormLayout(
      "p, 4dlu, p:grow", "p, p, 3dlu, p, 15dlu, p");
    // Rows 2 and 4 share one height, so the label and field row is as tall as the checkbox row.
    formLayout.setRowGroups(new int[][] {{2, 4}});
    contentPanel.setLayout(formLayout);
    contentPanel.add(descriptionPane, builder.xyw(1, 1, 3));
    contentPanel.add(label, builder.xy(1, 2));
    contentPanel.add(filesPerPageField, builder.xy(3, 2));
    contentPanel.add(checkBox, builder.xyw(1, 4, 3));
    // When unavailable, rows 7 to 9 are appended and the hint panel goes in row 8. All inputs are
    // disabled.
    if (!isAvailable()) {
      formLayout.appendRow(new RowSpec("15dlu"));
      formLayout.appendRow(new RowSpec("p"));
      formLayout.appendRow(new RowSpec("3dlu"));
      contentPanel.add(hintPanel, builder.xyw(1, 8, 3));
      label.setEnabled(false);
      filesPerPageField.setEnabled(false);
      filesPerPageField.setOpaque(false);
      checkBox.setEnabled(false);
    }
  }        

  public final boolean isAvailable() {
    // When this is false, buildComponents shows the hint. It checks only once, while building, so
    // a later change does not alter the layout.
    return LicenseManager.restrictedFeatures;
  }

  public final void saveSettings(BrowserSettings settings) {
    // The number is read through the DigitsDocument, with 50 as the fallback value.
    settings.pageSize = 
      ((DigitsDocument)filesPerPageField.getDocument()).getValueOrDefault(50);
    settings.showAllFiles = checkBox.isSelected();
  }

  public final void loadSettings(BrowserSettings settings) {
    ((DigitsDocument)filesPerPageField.getDocument()).setValue(settings.pageSize);
    checkBox.setSelected(settings.showAllFiles);
  }

  public final boolean isModified(BrowserSettings settings) {
    BrowserSettings current = AppState.settings;
    // Both values are compared with plain != against the applied settings. The result is also kept
    // in changed.
    return (changed = current.pageSize != settings.pageSize || 
      current.showAllFiles != settings.showAllFiles);
  }

  public final void updateTexts() {
    // The description comes from key 273, filled with the address of the directory section of
    // navigation.html.
    descriptionPane.setText(HtmlPages.formatSingle(
      273, AppState.urlDoc("navigation.html#directory")));
    setTextAndTip(label, 272, 271);
    setTextAndTip(checkBox, 283, 282);
    // The same key, 356, is passed for both title arguments, as SidebarPage and DomainPage also
    // do.
    hintPanel.setTitleKeys(356, 356);
    setFieldText(helpPane, 355);
  }

  public final String getPageKey() {
    return "navigationDir";
  }

  public final int getTooltipId() {
    return 275;
  }

  public final int getLabelId() {
    return 274;
  }
}
