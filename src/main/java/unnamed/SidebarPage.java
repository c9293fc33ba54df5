/*
 * A settings page for the search sidebar: a checkbox that turns it on and a URL field. The
 * checkbox goes through this class's actionPerformed, which enables or disables the field and
 * refreshes the options' dirty state. Text edits go to the shared change listener. The field is
 * enabled only when isAvailable is true and the box is ticked. saveSettings keeps the sidebar off
 * whenever the trimmed URL is empty.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class SidebarPage
extends SetupPage
implements ActionListener {

  public final NavigationPanel owner;

// view

  public JCheckBox checkBox;
  public JTextField textField;
  public LabeledPanel hintPanel;
  public JTextPane helpPane;

  public SidebarPage(NavigationPanel owner) {
    super(owner);
    this.owner = owner;
  }

  // implements ActionListener

  public final void actionPerformed(ActionEvent e) {
    // The field state is updated first, and then the options dialog is asked to recompute its
    // dirty state.
    updateFieldState();
    owner.options.updateDirtyState();
  }

  public final void buildComponents() {
    checkBox = new JCheckBox();
    // The listener is this page, not changeListener, so the URL field's state follows every click.
    checkBox.addActionListener(this);
    checkBox.setOpaque(false);
    textField = new JTextField(10);
    textField.getDocument().addDocumentListener(owner.options.changeListener);
    helpPane = createTextPane(false, 0, 0);
    CellConstraints builder = new CellConstraints();
    FormLayout helpLayout = new FormLayout("p:grow", "p");
    hintPanel = new LabeledPanel(helpLayout);
    hintPanel.add(helpPane, builder.xy(1, 1));
    FormLayout formLayout = new FormLayout(
      "p, 3dlu, p:grow", "p, p, 15dlu, p");
    contentPanel.setLayout(formLayout);
    contentPanel.add(descriptionPane, builder.xyw(1, 1, 3));
    contentPanel.add(checkBox, builder.xy(1, 2));
    contentPanel.add(textField, builder.xy(3, 2));
    // When unavailable, the hint panel takes row 4 and three rows are appended below it. Both
    // inputs are disabled.
    if (!isAvailable()) {
      formLayout.appendRow(new RowSpec("15dlu"));
      formLayout.appendRow(new RowSpec("p"));
      formLayout.appendRow(new RowSpec("3dlu"));
      contentPanel.add(hintPanel, builder.xyw(1, 4, 3));
      checkBox.setEnabled(false);
      textField.setEnabled(false);
      textField.setOpaque(false);
    }
  }        

  private final void updateFieldState() {
    // For example, if the page is available and unticked, the field is disabled with
    // Options.disabledBackground. If it is available and ticked, the field is enabled and white.
    // If it is unavailable, the field stays disabled either way.
    boolean enabled = isAvailable() && checkBox.isSelected();
    textField.setEnabled(enabled);
    textField.setBackground(enabled ? Color.white : 
      Options.disabledBackground);
  }

  public final void saveSettings(BrowserSettings settings) {
    // Trimming means input of only spaces is stored as an empty string.
    settings.searchUrl = textField.getText().trim();
    // showSearchSidebar is saved true only when the trimmed searchUrl is non-empty. An empty URL forces
    // it off.
    settings.showSearchSidebar = settings.searchUrl.length() > 0 ?
      checkBox.isSelected() : false;
  }

  public final void loadSettings(BrowserSettings settings) {
    checkBox.setSelected(settings.showSearchSidebar);
    // A null searchUrl is shown as an empty field.
    textField.setText(settings.searchUrl != null ? settings.searchUrl : "");
    // setSelected fires no action event, so the field state has to be updated by hand after
    // loading.
    updateFieldState();
  }

  public final boolean isModified(BrowserSettings settings) {
    BrowserSettings current = AppState.settings;
    // Flag and URL are compared with the applied settings. The result is also kept in changed.
    return (changed = current.showSearchSidebar != settings.showSearchSidebar ||
      SettingsNode.comparer.stringsDiffer(current.searchUrl, 
      settings.searchUrl));
  }

  public final void updateTexts() {
    descriptionPane.setText(HtmlPages.formatSingle(
      268, AppState.urlDoc("navigation.html#sidebar")));
    setButtonText(checkBox, 267);
    hintPanel.setTitleKeys(356, 356);
    setFieldText(helpPane, 355);
  }

  public final String getPageKey() {
    return "sidebar";
  }

  public final int getTooltipId() {
    return 270;
  }

  public final int getLabelId() {
    return 269;
  }

  public final boolean isAvailable() {
    // When this is false, buildComponents adds the hint and disables both inputs, and
    // updateFieldState keeps the field disabled.
    return LicenseManager.restrictedFeatures;
  }

}
