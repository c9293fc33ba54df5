/*
 * Settings page for how many search results a page shows. buildComponents builds a label and a
 * combo whose ChoiceModel holds the choices, and a selection change reaches the dialog's change
 * listener. loadSettings and saveSettings move resultsPerPage between a BrowserSettings object and
 * the combo. isModified compares a settings object with the applied ones. When isAvailable is
 * false, the controls are disabled and a hint panel explains why.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextPane;

public class SearchResultsPanel
extends SetupPage {

  public final SearchPage owner;

// view

  public JLabel label;
  public JComboBox comboBox;
  public LabeledPanel hintPanel;
  public JTextPane helpPane;

  public SearchResultsPanel(SearchPage owner) {
    super(owner);
    this.owner = owner;
  }

  /**
   * The description spans row 1 across all four columns, and the label and combo share row 2. Row
   * 3 is a 15dlu gap and column 2 a 4dlu gap, while column 4 takes the spare width.
   */
  public final void buildComponents() {
    label = new JLabel();
    // Choices come from BrowserDefaults.counts, and 10 is passed to ChoiceModel unchanged.
    comboBox = new JComboBox<>(new ChoiceModel(BrowserDefaults.counts, 10));
    // Selections then make the dialog recheck whether anything changed.
    comboBox.addActionListener(owner.options.changeListener);
    comboBox.setOpaque(false);
    CellConstraints builder = new CellConstraints();
    helpPane = createTextPane(false, 0, 0);
    FormLayout helpLayout = new FormLayout("p:grow", "p");
    hintPanel = new LabeledPanel(helpLayout);
    hintPanel.add(helpPane, builder.xy(1, 1));
    FormLayout formLayout = new FormLayout(
      "p, 4dlu, p, p:grow", "p, p, 15dlu, p");
    contentPanel.setLayout(formLayout);
    contentPanel.add(descriptionPane, builder.xyw(1, 1, 4));
    contentPanel.add(label, builder.xy(1, 2));
    contentPanel.add(comboBox, builder.xy(3, 2));
    // Outside the pro edition, the hint panel takes row 4 and three rows are appended below it.
    // The label and combo are disabled.
    if (!isAvailable()) {
      formLayout.appendRow(new RowSpec("15dlu"));
      formLayout.appendRow(new RowSpec("p"));
      formLayout.appendRow(new RowSpec("3dlu"));
      contentPanel.add(hintPanel, builder.xyw(1, 4, 4));
      label.setEnabled(false);
      comboBox.setEnabled(false);
      comboBox.setOpaque(false); 
    }
  }

  public final void saveSettings(BrowserSettings settings) {
    // The value stored is the model's value for the selected choice, not the displayed item.
    settings.resultsPerPage = ((ChoiceModel)comboBox.getModel()).getSelectedValue();
  }

  public final void loadSettings(BrowserSettings settings) {
    ((ChoiceModel)comboBox.getModel()).setSelectedValue(settings.resultsPerPage);
  }

  public final boolean isModified(BrowserSettings settings) {
    // Plain int comparison against the applied settings. The result is also kept in changed.
    return (changed = AppState.settings.resultsPerPage != settings.resultsPerPage);
  }

  public final void updateTexts() {
    setFieldText(descriptionPane, 254);
    setLabelText(label, 253);
    // The hint panel gets the same text id for both of its title keys.
    hintPanel.setTitleKeys(356, 356);
    setFieldText(helpPane, 355);
  }

  public final int getTooltipId() {
    return 256;
  }

  public final int getLabelId() {
    return 255;
  }

  public final boolean isAvailable() {
    return LicenseManager.proEdition;
  }

}
