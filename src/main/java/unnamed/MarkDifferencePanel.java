/*
 * Settings page for marking changed text. One check box turns marking on, and two radio buttons
 * choose between the style shown in colorHintLabel and a manual value typed between the style="
 * and " labels. updateEnabled gates in two levels: the radio group follows the check box, and the
 * value field needs the check box plus the second radio button. Every check box and radio click
 * goes through actionPerformed, while typing in the value field reaches
 * owner.options.changeListener. Saving writes changeText, changeTextMark and changeTextManual,
 * then calls computeSpanTag.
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

public class MarkDifferencePanel extends SurfSetPage
  implements ActionListener
{
  public final MarkerNode owner;
  public LabeledPanel optionsPanel;
  public JCheckBox styleCheck;
  public LabeledPanel radioPanel;
  public JRadioButton []radioButtons;
  public JTextField valueField;
  public JLabel colorHintLabel, openQuoteLabel, closeQuoteLabel;

  public MarkDifferencePanel(MarkerNode owner) {
    super(owner);
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    updateEnabled();
    owner.options.updateDirtyState();
  }

  private final void updateEnabled() {
    boolean enabled = styleCheck.isSelected();
    radioPanel.setEnabled(enabled);
    radioButtons[0].setEnabled(enabled);
    colorHintLabel.setEnabled(enabled);
    radioButtons[1].setEnabled(enabled);

    // Example: with the check box on and radio 0 selected, the radios stay enabled but the value
    // field and its quote labels are disabled, and the field is painted with
    // Options.disabledBackground.
    enabled = enabled && radioButtons[1].isSelected();
    valueField.setEnabled(enabled);
    valueField.setBackground(enabled ? Color.white : Options.disabledBackground);

    openQuoteLabel.setEnabled(enabled);
    closeQuoteLabel.setEnabled(enabled);
  }

  public final void buildComponents() {
    styleCheck = new JCheckBox();
    styleCheck.addActionListener(this);
    styleCheck.setOpaque(false);

    radioButtons = super.createRadioButtons(2);
    // Radio buttons also trigger actionPerformed, so switching between them re-evaluates whether
    // the value field can be edited.
    radioButtons[0].addActionListener(this);
    radioButtons[1].addActionListener(this);

    valueField = new JTextField(10);
    valueField.getDocument().addDocumentListener(owner.options.changeListener);

    colorHintLabel = new JLabel("style=\"background-color:#99ccee;\"");
    openQuoteLabel = new JLabel("style=\"");
    closeQuoteLabel = new JLabel("\"");

    CellConstraints cb = new CellConstraints();

    // panel: options
    FormLayout layout = new FormLayout("p", "p");
    optionsPanel = new LabeledPanel(layout);
    optionsPanel.add(styleCheck, cb.xy(1, 1));

    // radio panel
    layout = new FormLayout("p, 3dlu, min, 3dlu, p:grow, 3dlu, min",
                            "p, 3dlu, p");
    // Rows 1 and 3 form a row group of equal height, so the row holding a text field lines up with
    // the row holding only a label.
    layout.setRowGroups(new int [][] {{1, 3}});
    radioPanel = new LabeledPanel(layout);

    radioPanel.add(radioButtons[0], cb.xy(1, 1));
    // The hint spans columns 3 to 7, the same width as the open quote, value field and close quote
    // on row 3.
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
    s.changeText = styleCheck.isSelected();

    // getSelectedIndex turns the selected radio into the index stored in changeTextMark, the same
    // index that loadSettings uses to select it again.
    s.changeTextMark = super.getSelectedIndex(radioButtons);
    s.changeTextManual = valueField.getText();
    // Called only after the three fields above have been written.
    s.computeSpanTag();
  }

  public final void loadSettings(SurfSettings s) {
    styleCheck.setSelected(s.changeText);
    // changeTextMark must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
    radioButtons[s.changeTextMark].setSelected(true);
    valueField.setText(s.changeTextManual);
    // setSelected fires no ActionEvent, so updateEnabled is called explicitly to match the loaded
    // state.
    updateEnabled();
  }

  public final boolean isChanged(SurfSettings saved) {
    SurfSettings toCheck = ((SurfSetPanel) owner.options).currentSet;

    // Text goes through comparer.stringsDiffer, the flag and mode by value; the result is also kept in
    // changed.
    changed = toCheck.changeText != saved.changeText
      || toCheck.changeTextMark != saved.changeTextMark
      || SettingsNode.comparer.stringsDiffer(toCheck.changeTextManual, saved.changeTextManual);

    return changed;
  }

  public final void updateTexts() {
    super.setFieldText(descriptionPane, 466);
    optionsPanel.setTitleKeys(465, 467);
    super.setTextAndTip(styleCheck, 464, 467);

    radioPanel.setTitleKeys(463, 462);
    super.setTextAndTip(radioButtons[0], 461, 460);
    super.setTextAndTip(radioButtons[1], 459, 458);
  }

  public final int getTooltipId() {
    return 468;
  }

  public final int getLabelId() {
    return 467;
  }

  public final String getPageKey() {
    return "markDifference";
  }

  public final String toString() {
    return HtmlPages.getStringDefault(469);
  }
}
