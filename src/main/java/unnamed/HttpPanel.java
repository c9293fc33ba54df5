/*
 * Settings page for the plain HTTP proxy: a check box that gates a host field and a port field,
 * all on one row below the description. buildComponents must run before loadSettings, saveSettings
 * or updateTexts, because those methods dereference the widgets it creates. Check box clicks go
 * through actionPerformed, which ends in owner.options.updateDirtyState. Edits in either field go
 * to owner.options.changeListener instead. loadSettings copies proxyHttpEnabled, proxyHttpHost and
 * proxyHttpPort into the widgets, and saveSettings copies them back into a SurfSettings.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class HttpPanel extends SurfSetPage
  implements ActionListener
{
  public final HttpSection owner;
  public JCheckBox enableCheck;
  public JTextField hostField, portField;
  public JLabel hostPortLabel;

  public HttpPanel(HttpSection owner) {
    super(owner);
    this.owner = owner;
  }

  /**
   * Check box clicks land here: the fields are re-enabled or greyed out first, and only then do
   * the options recompute their dirty state.
   */
  public final void actionPerformed(ActionEvent event) {
    updateEnabled();
    owner.options.updateDirtyState();
  }

  public final void buildComponents() {
    enableCheck = new JCheckBox(null, null);
    enableCheck.addActionListener(this);
    enableCheck.setOpaque(false);

    hostField = new JTextField(10);
    hostField.setDocument(new FilterDocument(0));
    hostField.getDocument().addDocumentListener(owner.options.changeListener);

    portField = new JTextField(5);
    // The port is kept in a DigitsDocument built with 80. saveSettings and loadSettings cast the
    // document back, so swapping in another Document type breaks both.
    portField.setDocument(new DigitsDocument(80));
    portField.getDocument().addDocumentListener(owner.options.changeListener);

    hostPortLabel = new JLabel();
    hostPortLabel.setForeground(Color.black);
    hostPortLabel.addMouseListener(new FocusGrabber(portField));

    // Seven columns: check box, 2dlu gap, host field taking the spare width, 5dlu gap, label, 2dlu
    // gap, port field. Row 1 holds the description, which spans all seven columns.
    FormLayout layout = new FormLayout(
        "p, 2dlu, p:grow, 5dlu, p, 2dlu, p",
        "p, p");
    contentPanel.setLayout(layout);

    CellConstraints cb = new CellConstraints();
    contentPanel.add(descriptionPane, cb.xyw(1, 1, 7));
    contentPanel.add(enableCheck, cb.xy(1, 2));
    contentPanel.add(hostField, cb.xy(3, 2));
    contentPanel.add(hostPortLabel, cb.xy(5, 2));
    contentPanel.add(portField, cb.xy(7, 2));
  }

  private final void updateEnabled() {
    boolean enabled = enableCheck.isSelected();
    hostField.setEnabled(enabled);
    hostField.setBackground(enabled ? Color.white : Options.disabledBackground);

    hostPortLabel.setEnabled(enabled);

    portField.setEnabled(enabled);
    portField.setBackground(enabled ? Color.white : Options.disabledBackground);
  }

  public final void saveSettings(SurfSettings s) {
    s.proxyHttpEnabled = enableCheck.isSelected();
    s.proxyHttpHost = hostField.getText();
    // Reads the port through the DigitsDocument installed in buildComponents, passing 80 as the
    // fallback value.
    s.proxyHttpPort = ((DigitsDocument) portField.getDocument())
      .getValueOrDefault(80);
  }

  public final void loadSettings(SurfSettings s) {
    enableCheck.setSelected(s.proxyHttpEnabled);
    hostField.setText(s.proxyHttpHost);
    ((DigitsDocument) portField.getDocument()).setValue(s.proxyHttpPort);

    // JCheckBox.setSelected fires no ActionEvent, so actionPerformed does not run here and the
    // enabled state has to be refreshed explicitly.
    updateEnabled();
  }

  public final boolean isChanged(SurfSettings saved) {
    SurfSettings toCheck = ((SurfSetPanel) owner.options).currentSet;

    // Text goes through comparer.stringsDiffer, the flag and port by value; the result is also kept in
    // changed.
    changed = toCheck.proxyHttpEnabled != saved.proxyHttpEnabled
      || SettingsNode.comparer.stringsDiffer(toCheck.proxyHttpHost,
                        saved.proxyHttpHost)
      || toCheck.proxyHttpPort != saved.proxyHttpPort;

    return changed;
  }

  public final void updateTexts() {
    descriptionPane.setText(HtmlPages.formatSingle(407, "HTTP"));
    super.setButtonText(enableCheck, 406);
    enableCheck.setToolTipText(getTooltipText());
    super.setLabelText(hostPortLabel, 405);
    hostPortLabel.setToolTipText(getTooltipText());
  }

  public final String getTooltipText() {
    return HtmlPages.formatSingle(408, "HTTP");
  }

  public final int getTooltipId() {
    return -1;
  }

  public final String getLabelText() {
    return HtmlPages.formatSingle(409, "HTTP");
  }

  public final int getLabelId() {
    return -1;
  }

  public final String toString() {
    return HtmlPages.getStringDefault(410);
  }
}
