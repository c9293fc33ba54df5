/*
 * Pro-edition settings page for the SSL server: an enable check box, a host and port pair and a
 * transform option, with the fields' enabled state following the check box. When
 * LicenseManager.proEdition is false, buildComponents adds a notice panel beneath the fields and
 * disables the check boxes, labels and fields, and updateEnabled keeps them disabled whenever it
 * runs. Both check boxes report to actionPerformed, and the two text fields report to
 * owner.options.changeListener. loadSettings and saveSettings move sslServerEnabled,
 * httpsTransform, sslServerHost and sslServerPort between a SurfSettings and the widgets.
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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

public class HttpsAdvancedPanel extends SurfSetPage
  implements ActionListener
{
  public final HttpsNode owner;
  public JCheckBox enableCheck;
  public JLabel addressLabel, hostLabel, portLabel, helpLabel;
  public JTextField hostField;
  public JCheckBox transformCheck;
  public JTextField portField;
  public LabeledPanel panel;
  public JTextPane textPane;

  public HttpsAdvancedPanel(HttpsNode owner) {
    super(owner);
    this.owner = owner;
  }

  /**
   * Shared by enableCheck and transformCheck, so toggling either one re-runs updateEnabled before
   * the dirty check.
   */
  public final void actionPerformed(ActionEvent event) {
    updateEnabled();
    owner.options.updateDirtyState();
  }

  public final void buildComponents() {
    enableCheck = new JCheckBox();
    enableCheck.addActionListener(this);
    enableCheck.setOpaque(false);

    addressLabel = new JLabel();

    hostField = new JTextField(15);
    hostField.getDocument().addDocumentListener(owner.options.changeListener);

    hostLabel = new JLabel();
    hostLabel.addMouseListener(new FocusGrabber(hostField));

    portField = new JTextField(5);
    // A DigitsDocument built with 8888. saveSettings and loadSettings cast it back, so the
    // document type must stay.
    portField.setDocument(new DigitsDocument(8888));
    portField.getDocument().addDocumentListener(owner.options.changeListener);

    portLabel = new JLabel();
    portLabel.addMouseListener(new FocusGrabber(portField));

    transformCheck = new JCheckBox();
    transformCheck.addActionListener(this);
    transformCheck.setOpaque(false);
    transformCheck.setVerticalTextPosition(SwingConstants.TOP);
    helpLabel = new JLabel();

    CellConstraints cb = new CellConstraints();
    // The text pane and its LabeledPanel are built in every edition, but the panel is added to the
    // page only when isSecureAvailable is false. updateTexts still sets their texts either way.
    textPane = super.createTextPane(false, 0, 0);
    FormLayout layout = new FormLayout("p:grow", "p");
    panel = new LabeledPanel(layout);
    panel.add(textPane, cb.xy(1, 1));

    // panel: host field and port
    layout = new FormLayout(
        "min, 3dlu, p, 10dlu, min, 3dlu, p",
        "p");
    // Host and port share one inner row, so the labels and fields line up on a single line.
    JPanel hostPortPanel = new JPanel(layout);
    hostPortPanel.setOpaque(false);
    // Columns 1, 3, 5 and 7 of the seven-column inner layout hold label, field, label, field. The
    // even columns are the 3dlu, 10dlu and 3dlu gaps.
    hostPortPanel.add(hostLabel, cb.xy(1, 1));

    hostPortPanel.add(hostField, cb.xy(3, 1));
    hostPortPanel.add(portLabel, cb.xy(5, 1));
    hostPortPanel.add(portField, cb.xy(7, 1));

    // layout panel
    layout = new FormLayout("10dlu, 10dlu, p:grow",
                            "p, p, 10dlu, p, 5dlu, p, 10dlu, p, 3dlu, p");
    // Ten rows, with gap rows 3, 5, 7 and 9. Widgets from row 4 on start at column 2, so the first
    // 10dlu column indents them under the check box. The help label starts at column 3 and is
    // indented by 20dlu.
    contentPanel.setLayout(layout);
    contentPanel.add(descriptionPane, cb.xyw(1, 1, 3));
    contentPanel.add(enableCheck, cb.xyw(1, 2, 3));
    contentPanel.add(addressLabel, cb.xyw(2, 4, 2));
    contentPanel.add(hostPortPanel, cb.xyw(2, 6, 2));
    contentPanel.add(transformCheck, cb.xyw(2, 8, 2));
    contentPanel.add(helpLabel, cb.xy(3, 10));

    if (!isSecureAvailable()) {
      // After these appends, row 11 is a 15dlu gap, row 12 holds the notice and row 13 is a 3dlu
      // gap. The panel goes into row 12 spanning all three columns.
      layout.appendRow(new RowSpec("15dlu"));
      layout.appendRow(new RowSpec("p"));
      layout.appendRow(new RowSpec("3dlu"));

      // show the notice below the fields, which stay disabled
      contentPanel.add(panel, cb.xyw(1, 12, 3));

      enableCheck.setEnabled(false);
      addressLabel.setEnabled(false);

      hostPortPanel.setEnabled(false);
      hostLabel.setEnabled(false);

      hostField.setEnabled(false);
      hostField.setOpaque(false);
      portLabel.setEnabled(false);

      portField.setEnabled(false);
      portField.setOpaque(false);
      transformCheck.setEnabled(false);
      helpLabel.setEnabled(false);
    }
  }

  private final void updateEnabled() {
    // The edition is checked again so loading settings cannot re-enable anything; enableCheck is
    // left alone and keeps its state from buildComponents.
    boolean enabled = isSecureAvailable() && enableCheck.isSelected();
    // Example: in the pro edition with enableCheck cleared, enabled is false, so both fields get
    // Options.disabledBackground and transformCheck can no longer be toggled.
    addressLabel.setEnabled(enabled);
    hostLabel.setEnabled(enabled);
    hostField.setEnabled(enabled);
    hostField.setBackground(enabled ? Color.white : Options.disabledBackground);

    portLabel.setEnabled(enabled);
    portField.setEnabled(enabled);
    portField.setBackground(enabled ? Color.white : Options.disabledBackground);
    transformCheck.setEnabled(enabled);
    helpLabel.setEnabled(enabled);
  }

  public final void saveSettings(SurfSettings s) {
    s.sslServerEnabled = enableCheck.isSelected();
    s.httpsTransform = transformCheck.isSelected();
    // Only the host is trimmed of leading and trailing whitespace before it is stored. The port
    // comes from the DigitsDocument, with 8888 as the fallback.
    s.sslServerHost = hostField.getText().trim();
    s.sslServerPort = ((DigitsDocument) portField.getDocument())
      .getValueOrDefault(8888);
  }

  public final void loadSettings(SurfSettings s) {
    enableCheck.setSelected(s.sslServerEnabled);
    transformCheck.setSelected(s.httpsTransform);
    hostField.setText(s.sslServerHost);
    ((DigitsDocument) portField.getDocument()).setValue(s.sslServerPort);
    // setSelected on the check boxes fires no ActionEvent, so the enabled state is refreshed here.
    updateEnabled();
  }

  public final boolean isChanged(SurfSettings saved) {
    SurfSettings toCheck = ((SurfSetPanel) owner.options).currentSet;

    // Text goes through comparer.stringsDiffer, flags and port by value; the result is also kept in
    // changed.
    changed = toCheck.sslServerEnabled != saved.sslServerEnabled
      || toCheck.httpsTransform != saved.httpsTransform
      || SettingsNode.comparer.stringsDiffer(toCheck.sslServerHost,
                        saved.sslServerHost)
      || toCheck.sslServerPort != saved.sslServerPort;

    return changed;
  }

  public final boolean isSecureAvailable() {
    // Read on every call, so buildComponents and each later updateEnabled see the current value of
    // the static flag.
    return LicenseManager.proEdition;
  }

  public final void updateTexts() {
    super.setFieldText(descriptionPane, 384);
    super.setButtonText(enableCheck, 383);
    super.setTextAndTip(addressLabel, 382, 381);
    super.setTextAndTip(hostLabel, 380, 381);
    super.setTextAndTip(portLabel, 379, 381);
    // transformCheck and helpLabel share tooltip key 376.
    super.setTextAndTip(transformCheck, 378, 376);
    super.setTextAndTip(helpLabel, 377, 376);
    panel.setTitleKeys(356, 356);
    super.setFieldText(textPane, 355);
  }

  public final int getTooltipId() {
    return 385;
  }

  public final int getLabelId() {
    return 385;
  }

  public final String toString() {
    return HtmlPages.getStringDefault(386);
  }
}
