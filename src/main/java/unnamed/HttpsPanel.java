/*
 * Settings page for the HTTPS proxy, laid out like the HTTP proxy page and using the same text
 * keys with "HTTPS" substituted. When LicenseManager.proEdition is false, buildComponents disables
 * the check box, label and fields and places a notice panel under them, and updateEnabled keeps
 * the fields disabled. The check box reports to actionPerformed, which calls
 * owner.options.updateDirtyState. Both text fields report to owner.options.changeListener.
 * loadSettings and saveSettings move proxyHttpsEnabled, proxyHttpsHost and proxyHttpsPort between
 * a SurfSettings and the widgets.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class HttpsPanel extends SurfSetPage
  implements ActionListener
{
  public final HttpsNode owner;

  // widgets
  public JCheckBox enabledCheck;
  public JLabel hostPortLabel;
  public JTextPane textPane;
  public JTextField hostField, portField;
  public LabeledPanel panel;

  public HttpsPanel(HttpsNode owner) {
    super(owner);
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    updateEnabled();
    owner.options.updateDirtyState();
  }

  public final void buildComponents() {
    enabledCheck = new JCheckBox(null, null);
    enabledCheck.addActionListener(this);
    enabledCheck.setOpaque(false);

    hostField = new JTextField(10);
    hostField.setDocument(new FilterDocument(0));
    hostField.getDocument().addDocumentListener(owner.options.changeListener);

    portField = new JTextField(5);
    // The port document is built with 443. saveSettings and loadSettings cast it back to
    // DigitsDocument.
    portField.setDocument(new DigitsDocument(443));
    portField.getDocument().addDocumentListener(owner.options.changeListener);

    hostPortLabel = new JLabel();
    hostPortLabel.setForeground(Color.black);
    hostPortLabel.addMouseListener(new FocusGrabber(portField));

    CellConstraints cb = new CellConstraints();
    // Built in every edition and given texts by updateTexts, but added to the page only when
    // isSecureAvailable is false.
    textPane = super.createTextPane(false, 0, 0);
    FormLayout layout = new FormLayout("p:grow", "p");
    panel = new LabeledPanel(layout);
    panel.add(textPane, cb.xy(1, 1));

    // layout panel
    layout = new FormLayout(
        "p, 2dlu, p:grow, 5dlu, p, 2dlu, p",
        "p, p, 15dlu, p");
    // Row 1 is the description across all seven columns, row 2 the check box, host, label and
    // port, row 3 a 15dlu gap, and row 4 is left for the notice.
    contentPanel.setLayout(layout);
    contentPanel.add(descriptionPane, cb.xyw(1, 1, 7));
    contentPanel.add(enabledCheck, cb.xy(1, 2));
    contentPanel.add(hostField, cb.xy(3, 2));
    contentPanel.add(hostPortLabel, cb.xy(5, 2));
    contentPanel.add(portField, cb.xy(7, 2));

    if (!isSecureAvailable()) {
      // After these appends the layout has seven rows: the notice sits in row 4, and rows 5 to 7
      // add 15dlu, p and 3dlu beneath it.
      layout.appendRow(new RowSpec("15dlu"));
      layout.appendRow(new RowSpec("p"));
      layout.appendRow(new RowSpec("3dlu"));

      // show the notice below the fields, which stay disabled
      contentPanel.add(panel, cb.xyw(1, 4, 7));

      enabledCheck.setEnabled(false);

      hostField.setEnabled(false);
      hostField.setOpaque(false);
      hostPortLabel.setEnabled(false);

      portField.setEnabled(false);
      portField.setOpaque(false);
    }
  }

  public final boolean isSecureAvailable() {
    return LicenseManager.proEdition;
  }

  public final void loadSettings(SurfSettings s) {
    enabledCheck.setSelected(s.proxyHttpsEnabled);
    hostField.setText(s.proxyHttpsHost);
    ((DigitsDocument) portField.getDocument()).setValue(s.proxyHttpsPort);

    // setSelected fires no ActionEvent, so the enabled state is refreshed here once the values are
    // in.
    updateEnabled();
  }

  public final boolean isChanged(SurfSettings saved) {
    SurfSettings toCheck = ((SurfSetPanel) owner.options).currentSet;

    // Text goes through comparer.stringsDiffer, the flag and port by value; the result is also kept in
    // changed.
    changed = toCheck.proxyHttpsEnabled != saved.proxyHttpsEnabled
      || SettingsNode.comparer.stringsDiffer(toCheck.proxyHttpsHost,
                        saved.proxyHttpsHost)
      || toCheck.proxyHttpsPort != saved.proxyHttpsPort;

    return changed;
  }

  public final void saveSettings(SurfSettings s) {
    s.proxyHttpsEnabled = enabledCheck.isSelected();
    s.proxyHttpsHost = hostField.getText();
    // The host is stored as typed, without trimming. The port falls back through the
    // DigitsDocument with 443 passed as the default.
    s.proxyHttpsPort = ((DigitsDocument) portField.getDocument())
      .getValueOrDefault(443);
  }

  private final void updateEnabled() {
    // The edition is checked again, so loading settings cannot re-enable fields in a non-pro
    // edition; enabledCheck itself is never touched here and keeps its state from buildComponents.
    boolean enabled = isSecureAvailable()
      && enabledCheck.isSelected();
    hostField.setEnabled(enabled);
    hostField.setBackground(enabled ? Color.white : Options.disabledBackground);

    hostPortLabel.setEnabled(enabled);

    portField.setEnabled(enabled);
    portField.setBackground(enabled ? Color.white : Options.disabledBackground);
  }

  public final void updateTexts() {
    descriptionPane.setText(HtmlPages.formatSingle(407, "HTTPS"));
    super.setButtonText(enabledCheck, 406);
    enabledCheck.setToolTipText(getTooltipText());
    super.setLabelText(hostPortLabel, 405);
    hostPortLabel.setToolTipText(getTooltipText());
    // Uses the same notice title and text keys as the advanced HTTPS page.
    panel.setTitleKeys(356, 356);
    super.setFieldText(textPane, 355);
  }

  public final String getTooltipText() {
    return HtmlPages.formatSingle(408, "HTTPS");
  }

  /**
   * Returns -1, like getLabelId. The tooltip text itself is built by getTooltipText from key 408
   * with "HTTPS".
   */
  public final int getTooltipId() {
    return -1;
  }

  public final int getLabelId() {
    return -1;
  }

  public final String toString() {
    return HtmlPages.getStringDefault(410);
  }

  public final String getLabelText() {
    return HtmlPages.formatSingle(409, "HTTPS");
  }
}
