/*
 * A settings page with a single checkbox mapped to BrowserSettings.useJavaScript, shown below the
 * description.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.JCheckBox;

public class JavaScriptPage
extends SetupPage
implements BrowserDefaults {

  public final NavigationPanel owner;

// view

  public JCheckBox checkBox;

  public JavaScriptPage(NavigationPanel owner) {
    super(owner);
    this.owner = owner;
  }

  public final void buildComponents() {
    checkBox = new JCheckBox();
    // Ticking the box notifies the shared change listener, the same way the other pages report
    // edits.
    checkBox.addActionListener(owner.options.changeListener);
    checkBox.setOpaque(false);
    // One column with two rows: the description in row 1 and the checkbox in row 2.
    FormLayout formLayout = new FormLayout("p", "p, p");
    contentPanel.setLayout(formLayout);
    CellConstraints builder = new CellConstraints();
    contentPanel.add(descriptionPane, builder.xy(1, 1));
    contentPanel.add(checkBox, builder.xy(1, 2));
  }

  public final void saveSettings(BrowserSettings settings) {
    // The checkbox state is copied as is. No other field or condition affects it.
    settings.useJavaScript = checkBox.isSelected();
  }

  public final void loadSettings(BrowserSettings settings) {
    checkBox.setSelected(settings.useJavaScript);
  }

  public final boolean isModified(BrowserSettings settings) {
    // Compares with the applied settings. The result is also kept in changed.
    return (changed = 
      AppState.settings.useJavaScript != settings.useJavaScript);
  }

  public final void updateTexts() {
    // The description is set straight from key 264, with no documentation link put in, unlike the
    // sibling pages that use HtmlPages.formatSingle.
    setFieldText(descriptionPane, 264);
    setButtonText(checkBox, 263);
  }

  public final String getPageKey() {
    return "javaScript";
  }

  public final int getTooltipId() {
    return 265;
  }

  public final int getLabelId() {
    // Returns the same id as getTooltipId.
    return 265;
  }

}
