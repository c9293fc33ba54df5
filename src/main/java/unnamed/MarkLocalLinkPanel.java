/*
 * Settings page for marking local links. Two check boxes, offline and online, sit above a radio
 * pair that chooses between the style shown in colorHintLabel and a manual value typed between the
 * style=" and " labels. The radio group can be used when either check box is set, and the value
 * field only when the second radio is also selected. Check boxes and radios report to
 * actionPerformed, and the value field reports to owner.options.changeListener. Saving writes the
 * four localLink fields, then calls computeMarkLocalLinks and computeLocalLinkStyle in that order.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class MarkLocalLinkPanel extends SurfSetPage
  implements ActionListener
{
  public final MarkerNode owner;
  public LabeledPanel optionsPanel;
  public JCheckBox offlineCheck, onlineCheck;
  public LabeledPanel radioPanel;
  public JRadioButton []radioButtons;
  public JTextField valueField;
  public JLabel colorHintLabel, openQuoteLabel, closeQuoteLabel;

  public MarkLocalLinkPanel(MarkerNode owner) {
    super(owner);
    this.owner = owner;
  }

  /**
   * Every check box and radio click lands here, and the enabled state is settled before the dirty
   * check.
   */
  public final void actionPerformed(ActionEvent event) {
    updateEnabled();
    owner.options.updateDirtyState();
  }

  // the radio group follows the check boxes; the value field also
  // needs the second radio button
  private final void updateEnabled() {
    // Example: offline cleared, online set and radio 1 selected gives true here and true again
    // below, so the value field can be edited and has a white background.
    boolean enabled = offlineCheck.isSelected()
      || onlineCheck.isSelected();
    radioPanel.setEnabled(enabled);
    radioButtons[0].setEnabled(enabled);
    colorHintLabel.setEnabled(enabled);
    radioButtons[1].setEnabled(enabled);

    enabled = enabled && radioButtons[1].isSelected();
    valueField.setEnabled(enabled);
    valueField.setBackground(enabled ? Color.white : Options.disabledBackground);

    openQuoteLabel.setEnabled(enabled);
    closeQuoteLabel.setEnabled(enabled);
  }

  public final void buildComponents() {
    offlineCheck = new JCheckBox();
    offlineCheck.addActionListener(this);
    offlineCheck.setOpaque(false);

    onlineCheck = new JCheckBox();
    onlineCheck.addActionListener(this);
    onlineCheck.setOpaque(false);

    radioButtons = super.createRadioButtons(2);
    radioButtons[0].addActionListener(this);
    radioButtons[1].addActionListener(this);

    valueField = new JTextField(10);
    valueField.getDocument().addDocumentListener(owner.options.changeListener);

    colorHintLabel = new JLabel("style=\"color:#1fb53b;cursor:crosshair;\"");
    openQuoteLabel = new JLabel("style=\"");
    closeQuoteLabel = new JLabel("\"");

    CellConstraints cb = new CellConstraints();

    // panel: options
    FormLayout layout = new FormLayout("p", "p, 3dlu, p");
    // One column: offline sits in row 1 and online in row 3, with a 3dlu gap row between them.
    optionsPanel = new LabeledPanel(layout);
    optionsPanel.add(offlineCheck, cb.xy(1, 1));
    optionsPanel.add(onlineCheck, cb.xy(1, 3));

    // radio panel
    layout = new FormLayout("p, 3dlu, min, 3dlu, p:grow, 3dlu, min",
                            "p, 3dlu, p");
    // Rows 1 and 3 share one height, keeping the hint row and the manual-entry row the same size.
    layout.setRowGroups(new int [][] {{1, 3}});
    radioPanel = new LabeledPanel(layout);

    radioPanel.add(radioButtons[0], cb.xy(1, 1));
    // Spans columns 3 to 7, matching the width of the quote labels and value field on row 3.
    radioPanel.add(colorHintLabel, cb.xyw(3, 1, 5));
    radioPanel.add(radioButtons[1], cb.xy(1, 3));
    radioPanel.add(openQuoteLabel, cb.xy(3, 3));
    radioPanel.add(valueField, cb.xy(5, 3));
    radioPanel.add(closeQuoteLabel, cb.xy(7, 3));

    // global layout
    layout = new FormLayout("p:grow", "p, p, 10dlu, p");
    contentPanel.setLayout(layout);
    contentPanel.add(descriptionPane, cb.xy(1, 1));
    contentPanel.add(optionsPanel, cb.xy(1, 2));

    contentPanel.add(radioPanel, cb.xy(1, 4));
  }

  public final void saveSettings(SurfSettings s) {
    s.localLinkOffline = offlineCheck.isSelected();
    s.localLinkOnline = onlineCheck.isSelected();

    // The index of the selected radio goes to localLinkMark, and loadSettings uses the same index
    // to select it again.
    s.localLinkMark = super.getSelectedIndex(radioButtons);
    s.localLinkManual = valueField.getText();
    // Both derived-value calls run only after all four fields have been written.
    s.computeMarkLocalLinks();
    s.computeLocalLinkStyle();
  }

  public final void loadSettings(SurfSettings s) {
    offlineCheck.setSelected(s.localLinkOffline);
    onlineCheck.setSelected(s.localLinkOnline);

    // localLinkMark must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
    radioButtons[s.localLinkMark].setSelected(true);
    valueField.setText(s.localLinkManual);
    // setSelected fires no ActionEvent, so updateEnabled runs explicitly once the values are in.
    updateEnabled();
  }

  public final boolean isChanged(SurfSettings saved) {
    SurfSettings toCheck = ((SurfSetPanel) owner.options).currentSet;

    // Compares the panel's current set with the saved one: text through comparer.stringsDiffer, flags
    // and mode by value. The result is also kept in the inherited changed field.
    changed = toCheck.localLinkOffline != saved.localLinkOffline
      || toCheck.localLinkOnline != saved.localLinkOnline
      || toCheck.localLinkMark != saved.localLinkMark
      || SettingsNode.comparer.stringsDiffer(toCheck.localLinkManual, saved.localLinkManual);

    return changed;
  }

  public final void updateTexts() {
    super.setFieldText(descriptionPane, 480);
    optionsPanel.setTitleKeys(479, 478);
    // The two check boxes get label text only, with no tooltip key, while the radios get both.
    super.setButtonText(offlineCheck, 477);
    super.setButtonText(onlineCheck, 476);

    radioPanel.setTitleKeys(475, 474);
    super.setTextAndTip(radioButtons[0], 473, 472);
    super.setTextAndTip(radioButtons[1], 471, 470);
  }

  public final int getTooltipId() {
    return 482;
  }

  public final int getLabelId() {
    return 481;
  }

  public final String getPageKey() {
    return "markLocalLink";
  }

  public final String toString() {
    return HtmlPages.getStringDefault(483);
  }
}
