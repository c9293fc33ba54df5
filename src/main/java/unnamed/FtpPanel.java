package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class FtpPanel extends ModeSettingsPanel implements ActionListener {
    
    public final FtpSection owner;
    public JCheckBox enableBox;
    public JTextField hostField;
    public JLabel infoLabel;
    public JTextField pathField;
    
    
    public FtpPanel(FtpSection owner) {
        super(owner);
        this.owner = owner;
    }
    
    /**
     * A toggle of the check box refreshes which fields are editable and also marks the options as
     * changed.
     */
    public final void actionPerformed(ActionEvent e) {
        updateFieldStates();
        owner.options.updateDirtyState();
    }
    
    public final void buildComponents() {
        enableBox = new JCheckBox(null, null);
        enableBox.addActionListener(this);
        enableBox.setOpaque(false);
        
        hostField = new JTextField(10);
        hostField.setDocument(new FilterDocument(0));
        // Text edits go to the shared change listener and not to actionPerformed, so only the
        // check box refreshes the enabled states.
        hostField.getDocument().addDocumentListener(owner.options.changeListener);

        pathField = new JTextField(5);
        pathField.setDocument(new DigitsDocument(21));
        pathField.getDocument().addDocumentListener(owner.options.changeListener);
        
        infoLabel = new JLabel();
        infoLabel.setForeground(Color.black);
        // Mouse events on the label go to a FocusGrabber bound to the port field.
        infoLabel.addMouseListener(new FocusGrabber(pathField));

        // Columns are check box, host (which takes the spare width), label and port, with 2dlu or
        // 5dlu gaps between them. Row 1 holds the header across all seven columns.
        FormLayout layout = new FormLayout("p, 2dlu, p:grow, 5dlu, p, 2dlu, p",
                                             "p, p");
        
        contentPanel.setLayout (layout);
        CellConstraints c = new CellConstraints();
        contentPanel.add(descriptionPane, c.xyw(1, 1, 7));
        contentPanel.add(enableBox,   c.xy(1, 2));
        contentPanel.add(hostField,   c.xy(3, 2));
        contentPanel.add(infoLabel,   c.xy(5, 2));        
        contentPanel.add(pathField,   c.xy(7, 2));
    }
    
    private void updateFieldStates() {
        boolean e  = enableBox.isSelected();
        hostField.setEnabled(e);
        hostField.setBackground(e ? Color.WHITE : Options.disabledBackground);
        infoLabel.setEnabled(e);
        pathField.setEnabled(e);
        pathField.setBackground(e ? Color.WHITE : Options.disabledBackground);
    }
    
    public final void saveSettings(SurfSettings settings) {
        settings.proxyFtpEnabled   = enableBox.isSelected();
        settings.proxyFtpHost  = hostField.getText();
        // Falls back to 21 when the document holds no value.
        settings.proxyFtpPort  = ((DigitsDocument)pathField.getDocument()).getValueOrDefault(21);
    }

    public final void loadSettings(SurfSettings settings) {
        enableBox.setSelected (settings.proxyFtpEnabled);
        hostField.setText     (settings.proxyFtpHost);
        ((DigitsDocument)pathField.getDocument()).setValue(settings.proxyFtpPort);
        // Must run after the setters so the enabled states match the loaded box. setSelected fires
        // no ActionEvent, so nothing else refreshes them.
        updateFieldStates();
    }

    public final boolean isChanged(SurfSettings settings) {
        // Compares the stored profile with the given settings, not with the widgets, and caches
        // the result in changed.
        SurfSettings p = ((SurfSetPanel)owner.options).currentSet;
        this.changed = 
               (p.proxyFtpEnabled   != settings.proxyFtpEnabled)
            || SettingsNode.comparer.stringsDiffer (p.proxyFtpHost, settings.proxyFtpHost)
            || p.proxyFtpPort   != settings.proxyFtpPort;
        return this.changed;
    }

    public final int getSecondaryId() {
        return -1;
    }
    
    public final void updateTexts() {
        descriptionPane.setText (HtmlPages.formatSingle(407,   "FTP"));
        super.setButtonText (enableBox, 406); 
        enableBox.setToolTipText (getTooltipText());
        super.setLabelText (infoLabel, 405);
        infoLabel.setToolTipText (getTooltipText());
    }

    public String toString() {
        return HtmlPages.getStringDefault(410);
    }
    
    public final String getTooltipText() {
        return HtmlPages.formatSingle(408, "FTP");
    }
    
    public final int getTertiaryId() {
        return -1;
    }

    public final String getName() {
        return HtmlPages.formatSingle(409,   "FTP");
    }
}
