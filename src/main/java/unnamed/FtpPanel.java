/*
 * Settings page for the FTP proxy: an enable box, a host field and a port field, stored in the
 * proxyFtp fields of SurfSettings. Typing in either field goes straight to the shared change
 * listener, while the enable box goes through actionPerformed, which first refreshes the fields'
 * enabled states and background colours and then asks the options to update their dirty state.
 * loadSettings fills the controls and then applies the same state refresh. isChanged compares the
 * page's settings with the options' currentSet.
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

public class FtpPanel extends SurfSetPage implements ActionListener {
    
    public final FtpSection owner;
    public JCheckBox enableBox;
    public JTextField hostField;
    public JLabel hostPortLabel;
    public JTextField portField;
    
    
    public FtpPanel(FtpSection owner) {
        super(owner);
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent e) {
        updateFieldStates();
        owner.options.updateDirtyState();
    }
    
    public final void buildComponents() {
        // Only the enable box uses this page as listener, so only it triggers the field-state
        // refresh.
        enableBox = new JCheckBox(null, null);
        enableBox.addActionListener(this);
        enableBox.setOpaque(false);
        
        hostField = new JTextField(10);
        hostField.setDocument(new FilterDocument(0));
        hostField.getDocument().addDocumentListener(owner.options.changeListener);

        portField = new JTextField(5);
        portField.setDocument(new DigitsDocument(21));
        portField.getDocument().addDocumentListener(owner.options.changeListener);
        
        hostPortLabel = new JLabel();
        hostPortLabel.setForeground(Color.black);
        hostPortLabel.addMouseListener(new FocusGrabber(portField));

        // Seven columns: box, gap, growing host field, gap, port label, gap, port field; the
        // description in row 1 spans all seven.
        FormLayout layout = new FormLayout("p, 2dlu, p:grow, 5dlu, p, 2dlu, p",
                                             "p, p");
        
        contentPanel.setLayout (layout);
        CellConstraints c = new CellConstraints();
        contentPanel.add(descriptionPane, c.xyw(1, 1, 7));
        contentPanel.add(enableBox,   c.xy(1, 2));
        contentPanel.add(hostField,   c.xy(3, 2));
        contentPanel.add(hostPortLabel,   c.xy(5, 2));        
        contentPanel.add(portField,   c.xy(7, 2));
    }
    
    /**
     * The backgrounds are set explicitly along with the enabled flag: white when enabled,
     * otherwise the shared disabled colour.
     */
    private void updateFieldStates() {
        boolean e  = enableBox.isSelected();
        hostField.setEnabled(e);
        hostField.setBackground(e ? Color.WHITE : Options.disabledBackground);
        hostPortLabel.setEnabled(e);
        portField.setEnabled(e);
        portField.setBackground(e ? Color.WHITE : Options.disabledBackground);
    }
    
    public final void saveSettings(SurfSettings settings) {
        settings.proxyFtpEnabled   = enableBox.isSelected();
        settings.proxyFtpHost  = hostField.getText();
        // The port is read back through the digits document, with 21 passed as the value to use
        // when it returns no number.
        settings.proxyFtpPort  = ((DigitsDocument)portField.getDocument()).getValueOrDefault(21);
    }

    public final void loadSettings(SurfSettings settings) {
        enableBox.setSelected (settings.proxyFtpEnabled);
        hostField.setText     (settings.proxyFtpHost);
        ((DigitsDocument)portField.getDocument()).setValue(settings.proxyFtpPort);
        // Runs after the enable box is set, so the fields follow the loaded flag and not the
        // previous one.
        updateFieldStates();
    }

    /**
     * The host strings go through the comparer's stringsDiffer; the flag and the port are compared
     * by value.
     */
    public final boolean isChanged(SurfSettings settings) {
        SurfSettings p = ((SurfSetPanel)owner.options).currentSet;
        this.changed = 
               (p.proxyFtpEnabled   != settings.proxyFtpEnabled)
            || SettingsNode.comparer.stringsDiffer (p.proxyFtpHost, settings.proxyFtpHost)
            || p.proxyFtpPort   != settings.proxyFtpPort;
        return this.changed;
    }

    /**
     * Returns -1; the visible label and tooltip text come from getLabelText and getTooltipText,
     * which format their keys with "FTP".
     */
    public final int getLabelId() {
        return -1;
    }
    
    /**
     * The box and the port label both get the page's tooltip text.
     */
    public final void updateTexts() {
        descriptionPane.setText (HtmlPages.formatSingle(407,   "FTP"));
        super.setButtonText (enableBox, 406); 
        enableBox.setToolTipText (getTooltipText());
        super.setLabelText (hostPortLabel, 405);
        hostPortLabel.setToolTipText (getTooltipText());
    }

    public String toString() {
        return HtmlPages.getStringDefault(410);
    }
    
    public final String getTooltipText() {
        return HtmlPages.formatSingle(408, "FTP");
    }
    
    public final int getTooltipId() {
        return -1;
    }

    public final String getLabelText() {
        return HtmlPages.formatSingle(409,   "FTP");
    }
}
