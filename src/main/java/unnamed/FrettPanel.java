package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;

public class FrettPanel extends ModeSettingsPanel implements ActionListener {
    
    public final FrettSection owner;
    
    public ChoiceComboBox modeCombo;
    public JRadioButton[] radioButtons;
    public JCheckBox primaryOptionBox;
    public JCheckBox secondaryOptionBox;
    public JCheckBox tertiaryOptionBox;
    public JCheckBox quaternaryOptionBox;
    
    public LabeledPanel outerPanel;
    public LabeledPanel leftPanel;
    public JTextPane hintPane;
    public JLabel titleLabel;
    public LabeledPanel rightPanel;
    public LabeledPanel hintPanel;
    
    public FrettPanel(FrettSection owner) {
        super(owner);
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent e) {
        updateEnabledStates();
        owner.options.updateDirtyState();
    }
    
    public final void buildComponents() {
        
        titleLabel = new JLabel();
        // Index 0 of the combo turns the mechanism off (see updateEnabledStates).
        modeCombo = new ChoiceComboBox(Defaults.levels, 0);
        modeCombo.addActionListener(this);
        
        radioButtons = createRadioButtons(4);
        // The radio buttons and three of the boxes report straight to the shared listener because
        // they do not change enabled states. Only the combo and the primary box go through
        // actionPerformed.
        radioButtons[0].addActionListener(owner.options.changeListener);
        radioButtons[1].addActionListener(owner.options.changeListener);
        radioButtons[2].addActionListener(owner.options.changeListener);
        radioButtons[3].addActionListener(owner.options.changeListener);
        
        // The primary box uses this panel as its listener because its state gates the other three
        // boxes.
        primaryOptionBox =  createCheckBox(this);
        secondaryOptionBox = createCheckBox(owner.options.changeListener);
        tertiaryOptionBox = createCheckBox(owner.options.changeListener);
        quaternaryOptionBox = createCheckBox(owner.options.changeListener);
        
        CellConstraints c = new CellConstraints();
        hintPane = createTextPane(false, 0, 0);
        
        FormLayout layout;
        layout = new FormLayout ("p:grow", "p");  
        hintPanel = new LabeledPanel (layout);  
        hintPanel.add(hintPane, c.xy (1, 1));

        layout = new FormLayout (
                "p",                                              // columns
                "p, 3dlu, p, 3dlu, p, 3dlu, p");           // rows
        // All four rows get one height so the left and right panels line up row by row.
        layout.setRowGroups (new int[][] {{1, 3, 5, 7}});
        leftPanel = new LabeledPanel (layout);
        
        leftPanel.add(radioButtons[0], c.xy(1, 1));
        leftPanel.add(radioButtons[1], c.xy(1, 3));
        leftPanel.add(radioButtons[2], c.xy(1, 5));
        leftPanel.add(radioButtons[3], c.xy(1, 7));
        
        layout = new FormLayout (
                "10dlu, p",                                              // columns
                "p, 3dlu, p, 3dlu, p, 3dlu, p");           // rows
        layout.setRowGroups (new int[][] {{1, 3, 5, 7}});
        rightPanel = new LabeledPanel (layout);
        
        // The primary box spans both columns. The 10dlu first column indents the dependent boxes
        // beneath it.
        rightPanel.add(primaryOptionBox, c.xyw(1, 1, 2));
        // The on-screen order is tertiary, secondary, quaternary, which differs from the field
        // order; the text keys in updateTexts follow the fields.
        rightPanel.add(tertiaryOptionBox,  c.xy(2, 3));
        rightPanel.add(secondaryOptionBox, c.xy(2, 5));       
        rightPanel.add(quaternaryOptionBox, c.xy(2, 7));
        
        layout = new FormLayout (
                "p, 10dlu, p",                                              // columns
                "p");           // rows
        layout.setRowGroups (new int[][] {{1}});
        // The column group gives both panels the same width.
        layout.setColumnGroups(new int[][]{{1, 3}});
        final JPanel radioBoxPanel = new JPanel (layout);
        radioBoxPanel.setOpaque(false);
        radioBoxPanel.add(leftPanel, c.xy(1, 1));
        radioBoxPanel.add(rightPanel,      c.xy(3, 1));
        
        layout = new FormLayout (
                "p, 3dlu, p, p:grow",                                              // columns
                "p, 10dlu, p");           // rows
        outerPanel = new LabeledPanel (layout);
        
        outerPanel.add(titleLabel, c.xy(1, 1));
        outerPanel.add(modeCombo, c.xy(3, 1));
        outerPanel.add(radioBoxPanel, c.xyw(1, 3, 4));
        
        layout = new FormLayout ("p:grow",   "p, p, 15dlu, p");
        contentPanel.setLayout (layout);
        contentPanel.add(descriptionPane, c.xy (1, 1));
        contentPanel.add(outerPanel, c.xy (1, 2));

        // Rows 5 to 7 are appended, and the hint takes the existing row 4. Everything is disabled
        // once here. updateEnabledStates does nothing while unavailable, so the controls stay
        // disabled.
        if (!isAvailable()) {
            layout.appendRow (new RowSpec("15dlu"));
            layout.appendRow (new RowSpec("p"));
            layout.appendRow (new RowSpec("3dlu"));
            contentPanel.add(hintPanel, c.xy(1, 4));
            outerPanel.setEnabled(false);
            titleLabel.setEnabled(false);
            modeCombo.setEnabled(false);
            radioBoxPanel.setEnabled(false);
            leftPanel.setEnabled(false);
            radioButtons[0].setEnabled(false);
            radioButtons[1].setEnabled(false);
            radioButtons[2].setEnabled(false);
            radioButtons[3].setEnabled(false);
            rightPanel.setEnabled(false);
            primaryOptionBox.setEnabled(false);
            tertiaryOptionBox.setEnabled(false);
            secondaryOptionBox.setEnabled(false);
            quaternaryOptionBox.setEnabled(false);
        }
    }
    
    private void updateEnabledStates() {
        if (isAvailable()) {
            // Any index above 0 counts as enabled.
            boolean isMechanismEnabled = modeCombo.getSelectedIndex() > 0;
            radioButtons[0].setEnabled(isMechanismEnabled);
            radioButtons[1].setEnabled(isMechanismEnabled);
            radioButtons[2].setEnabled(isMechanismEnabled);
            radioButtons[3].setEnabled(isMechanismEnabled);
            leftPanel.setEnabled(isMechanismEnabled);

            primaryOptionBox.setEnabled(isMechanismEnabled);
            rightPanel.setEnabled(isMechanismEnabled);

            // the other boxes only apply while the primary option is off
            isMechanismEnabled = isMechanismEnabled && !primaryOptionBox.isSelected(); 
            secondaryOptionBox.setEnabled(isMechanismEnabled);
            tertiaryOptionBox.setEnabled(isMechanismEnabled);
            quaternaryOptionBox.setEnabled(isMechanismEnabled);
        }
    }
    
    public final void saveSettings(SurfSettings settings) {
        // frettDepth holds the combo index. frettFollow holds the radio index from 0 to 3, and
        // loadSettings indexes radioButtons with it directly, so a value out of range throws.
        settings.frettDepth = (((ChoiceModel)modeCombo.getModel()).getSelectedIndex());
        settings.frettFollow = getSelectedIndex(radioButtons);
        settings.frettLinkAll = primaryOptionBox.isSelected();
        settings.frettLinkImg = secondaryOptionBox.isSelected();
        settings.frettLinkPdf = tertiaryOptionBox.isSelected();
        settings.frettLinkZip = quaternaryOptionBox.isSelected();
    }

    public final void loadSettings(SurfSettings settings) {
        changed = false;
        modeCombo.setSelectedIndex(settings.frettDepth);
        radioButtons[settings.frettFollow].setSelected(true);
        primaryOptionBox.setSelected(settings.frettLinkAll);
        secondaryOptionBox.setSelected(settings.frettLinkImg);
        tertiaryOptionBox.setSelected(settings.frettLinkPdf);
        quaternaryOptionBox.setSelected(settings.frettLinkZip);
        // Runs last so it reads the loaded combo index and primary box.
        updateEnabledStates();
    }

    public final boolean isChanged(SurfSettings settings) {
        SurfSettings p = ((SurfSetPanel)owner.options).currentSet;
        this.changed  = p.frettDepth   != settings.frettDepth
                     || p.frettFollow   != settings.frettFollow
                     || p.frettLinkAll    != settings.frettLinkAll
                     || p.frettLinkImg      != settings.frettLinkImg
                     || p.frettLinkPdf       != settings.frettLinkPdf
                     || p.frettLinkZip     != settings.frettLinkZip;
        
        return this.changed;
    }
    
    /**
     * @return <i>true</i> if this feature is available.
     */
    public final boolean isAvailable() {
        return LicenseManager.restrictedFeatures;
    }
    
    public final void updateTexts() {

        super.setFieldText (descriptionPane,  453);
        outerPanel.setTitleKeys (452, 452);
        super.setTextAndTip (titleLabel,      451, 596);
        leftPanel.setTitleKeys (450, 450);

        super.setButtonText (radioButtons[0], 449);
        super.setButtonText (radioButtons[1], 448);
        super.setButtonText (radioButtons[2], 447);
        super.setButtonText (radioButtons[3], 446);

        rightPanel.setTitleKeys(445, 445);

        super.setButtonText (primaryOptionBox, 444);
        super.setButtonText (secondaryOptionBox, 443);
        super.setButtonText (tertiaryOptionBox, 442);
        super.setButtonText (quaternaryOptionBox, 441);
        
        hintPanel.setTitleKeys (356, 356);
        super.setFieldText(hintPane, 355);
    }

    public final int getTertiaryId() {
        return 454;
    }

    public final int getSecondaryId() {
        return 454;
    }
    
}
