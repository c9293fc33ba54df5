/*
 * Settings page that chooses one of three ftpPasswordMode values with radio buttons; the third
 * choice uses a typed password kept in ftpPasswordManual. Radio clicks come to actionPerformed,
 * which first updates the password field's state and then asks owner.options to recompute its
 * dirty state. Typing in the field goes to the shared changeListener. isChanged compares the given
 * settings with the SurfSetPanel's currentSet and stores the result in changed.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class FtpLoginPanel extends SurfSetPage implements ActionListener {

    public final FtpSection owner;
    
    public JRadioButton[] radioButtons;
    public JTextField passwordField;
    public JLabel passwordLabel;
    
    
    public FtpLoginPanel(FtpSection owner) {
        super(owner);
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent e) {
        updateFieldStates();
        owner.options.updateDirtyState();
    }
    
    public final void buildComponents() {
        
        // changed starts false each time the controls are built, before any settings are loaded.
        this.changed = false;
        
        radioButtons = createRadioButtons(3);
        
        // The loop runs i as 2, 1 and 0, so every button gets this panel as its listener.
        for (int i = 3; i-- > 0 ; ) {
            radioButtons[i].addActionListener(this);
        }
        
        passwordField = new JTextField(10);
        passwordField.getDocument().addDocumentListener(owner.options.changeListener);
        
        passwordLabel = new JLabel();
        
        // The columns are the radio button, a gap, the growing field or text column, a gap and the
        // password label. The rows are the description and the three choices, with 3dlu gaps
        // between them.
        FormLayout layout = new FormLayout(
            "p, 3dlu, p:grow, 3dlu, p",                                              // columns
            "p, p, 3dlu, p, 3dlu, p"         // rows
        );
        // The three choice rows are grouped so they share one height.
        layout.setRowGroups (new int[][]{{2, 4, 6}});
        contentPanel.setLayout (layout);
        
        CellConstraints c = new CellConstraints();
        contentPanel.add(descriptionPane,   c.xyw(1, 1, 5));
        contentPanel.add(radioButtons[0],   c.xy(1, 2));
        // The first two choices have no password field, so their labels span both the field and
        // password label columns.
        contentPanel.add(new JLabel("SiteAgent@"), c.xyw(3, 2, 2));
        contentPanel.add(radioButtons[1],   c.xy(1, 4));
        // The second choice shows the email of LicenseManager.licenseData, read once when the page
        // is built.
        contentPanel.add(new JLabel(LicenseManager.licenseData.getEmail()), c.xyw(3, 4, 2));
        contentPanel.add(radioButtons[2],   c.xy(1, 6));
        contentPanel.add(passwordField,         c.xy(3, 6));
        contentPanel.add(passwordLabel,         c.xy(5, 6));
    }

    private void updateFieldStates() {
        // Only the third choice enables the password field. loadSettings also calls this, so loading
        // with that choice selected takes the focus as well.
        boolean isOptionEnabled = radioButtons[2].isSelected();
        passwordField.setEnabled(isOptionEnabled);
        // White while enabled and Options.disabledBackground while disabled, the same as
        // HeadersPanel does for its field.
        passwordField.setBackground(isOptionEnabled ? Color.WHITE : Options.disabledBackground);
        if (isOptionEnabled) {
            passwordField.grabFocus();
        }
    }
    
    public final void saveSettings(SurfSettings settings) {
        // ftpPasswordMode is the button index from 0 to 2. loadSettings indexes the array with it
        // directly, so any other value throws ArrayIndexOutOfBoundsException.
        settings.ftpPasswordMode = getSelectedIndex (radioButtons);
        settings.ftpPasswordManual = passwordField.getText();
    }

    public final void loadSettings(SurfSettings settings) {
        radioButtons[settings.ftpPasswordMode].setSelected(true);
        passwordField.setText(settings.ftpPasswordManual);
        updateFieldStates();
    }

    public final boolean isChanged(SurfSettings settings) {
        // The cast requires owner.options to be a SurfSetPanel. The reference is its currentSet,
        // not the values shown on the page.
        SurfSettings p = ((SurfSetPanel)owner.options).currentSet;
        this.changed  =  p.ftpPasswordMode      != settings.ftpPasswordMode
                      || SettingsNode.comparer.stringsDiffer (p.ftpPasswordManual, settings.ftpPasswordManual);
        return this.changed;
    }
  
    public final void updateTexts() {
        super.setFieldText (descriptionPane, 369);
        super.setButtonText (radioButtons[0], 368);
        super.setButtonText (radioButtons[1], 367);
        super.setButtonText (radioButtons[2], 366);
        super.setLabelText (passwordLabel,       365);
    }

    public String toString() {
        return HtmlPages.getStringDefault(372);
    }
    
    public final int getTooltipId() {
        return 371;
    }

    public final int getLabelId() {
        return 370;
    }
}
