/*
 * Settings page for the highlight style string: a label and a single text field bound to
 * BrowserSettings.highlightAttrs. buildComponents creates the view, loadSettings fills the field,
 * saveSettings writes the trimmed text back, and isModified compares the given settings with those
 * in AppState. Outside the pro edition the controls are still shown but disabled, with a hint
 * panel below them.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class HighlightPanel
extends SetupPage {

  public final SearchPage owner;

// view

  public JLabel label;
  public JTextField textField;
  public LabeledPanel hintPanel;
  public JTextPane helpPane;

  public HighlightPanel(SearchPage owner) {
    super(owner);
    this.owner = owner;
  }

  public final void buildComponents() {
    label = new JLabel();
    textField = new JTextField(20);
    // Each insert or removal in the field is reported to the owner's options change listener.
    textField.getDocument().addDocumentListener(owner.options.changeListener);
    CellConstraints builder = new CellConstraints();
    helpPane = createTextPane(false, 0, 0);
    FormLayout helpLayout = new FormLayout("p:grow", "p");
    hintPanel = new LabeledPanel(helpLayout);
    hintPanel.add(helpPane, builder.xy(1, 1));
    // Three columns (label, 4dlu gap, growing field) and four rows: the description across all
    // columns, the label and field, a 15dlu gap, and row 4 for the hint panel.
    FormLayout formLayout = new FormLayout(
      "p, 4dlu, p:grow", "p, p, 15dlu, p");
    contentPanel.setLayout(formLayout);
    contentPanel.add(descriptionPane, builder.xyw(1, 1, 3));
    contentPanel.add(label, builder.xy(1, 2));
    contentPanel.add(textField, builder.xy(3, 2));
    // Outside the pro edition, the hint panel takes row 4 and three rows are appended below it.
    // The label and field are disabled and turned non-opaque.
    if (!isAvailable()) {
      formLayout.appendRow(new RowSpec("15dlu"));
      formLayout.appendRow(new RowSpec("p"));
      formLayout.appendRow(new RowSpec("3dlu"));
      contentPanel.add(hintPanel, builder.xyw(1, 4, 3));
      label.setEnabled(false);
      textField.setEnabled(false);
      textField.setOpaque(false);
    }
  }

  public final void saveSettings(BrowserSettings settings) {
    // Text of only whitespace trims to "" and stores the fixed default style string instead; for
    // example "   " is saved as that default.
    String value = textField.getText().trim();
    settings.highlightAttrs = value.length() > 0 ? value :
      "background-color:#ffff00;font-weight:normal;";
  }

  public final void loadSettings(BrowserSettings settings) {
    textField.setText(settings.highlightAttrs);
  }

  public final boolean isModified(BrowserSettings settings) {
    // Compares against the currently applied settings and also stores the result in changed.
    return (changed = SettingsNode.comparer.stringsDiffer(
      AppState.settings.highlightAttrs, settings.highlightAttrs));
  }

  public final void updateTexts() {
    setFieldText(descriptionPane, 250);
    setLabelText(label, 249);
    hintPanel.setTitleKeys(356, 356);
    setFieldText(helpPane, 355);
  }

  public final int getTooltipId() {
    return 252;
  }

  public final int getLabelId() {
    return 251;
  }

  /**
   * buildComponents reads this once, so the controls keep the state of the edition at build time.
   */
  public final boolean isAvailable() {
    return LicenseManager.proEdition;
  }

}
