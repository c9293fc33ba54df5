/*
 * Builds and runs the settings page for prefetching: a depth combo, four radio choices for which
 * links to follow, and four link-type boxes, all stored in the frett fields of SurfSettings.
 * buildComponents must run first, because loadSettings, saveSettings, updateTexts and
 * updateEnabledStates all use the components it creates. The depth combo and the all-links box
 * call actionPerformed, which recomputes enabled states and then asks the owner's options to
 * refresh their dirty state. isChanged compares the given settings with the options' currentSet,
 * and loadSettings clears the cached changed flag. When isAvailable is false, a hint panel is
 * shown and every control stays disabled.
 */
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

public class FrettPanel extends SurfSetPage implements ActionListener {
    
    /**
     * The owning group node; through its options field the page reaches the shared change
     * listener, updateDirtyState and the currentSet used by isChanged.
     */
    public final FrettSection owner;
    
    /**
     * All component fields are null until buildComponents runs.
     */
    public ChoiceComboBox depthCombo;
    public JRadioButton[] radioButtons;
    public JCheckBox allLinksBox;
    public JCheckBox imageLinksBox;
    public JCheckBox pdfLinksBox;
    public JCheckBox archiveLinksBox;
    
    /**
     * Holds the depth row and, below it, the follow and link-type panels side by side; it is the
     * block disabled as a whole when the feature is unavailable.
     */
    public LabeledPanel prefetchPanel;
    public LabeledPanel followPanel;
    public JTextPane hintPane;
    public JLabel depthLabel;
    public LabeledPanel linkTypesPanel;
    public LabeledPanel hintPanel;
    
    public FrettPanel(FrettSection owner) {
        super(owner);
        this.owner = owner;
    }
    
    /**
     * Enabled states are refreshed before the dirty check is triggered, so the options see
     * controls whose enabled states already match the new depth or all-links choice.
     */
    public final void actionPerformed(ActionEvent e) {
        updateEnabledStates();
        owner.options.updateDirtyState();
    }
    
    /**
     * Nests five FormLayouts from the inside out: the hint panel, the follow panel, the link-types
     * panel, a row holding those two, the prefetch panel, and finally the page's content panel.
     */
    public final void buildComponents() {
        
        depthLabel = new JLabel();
        // Index 0 of the depth combo turns prefetching off (see updateEnabledStates).
        depthCombo = new ChoiceComboBox(Defaults.levels, 0);
        depthCombo.addActionListener(this);
        
        radioButtons = createRadioButtons(4);
        // The radio buttons and three of the boxes report straight to the shared listener because
        // they do not change enabled states. Only the depth combo and the all-links box go through
        // actionPerformed.
        radioButtons[0].addActionListener(owner.options.changeListener);
        radioButtons[1].addActionListener(owner.options.changeListener);
        radioButtons[2].addActionListener(owner.options.changeListener);
        radioButtons[3].addActionListener(owner.options.changeListener);
        
        // The all-links box uses this panel as its listener because its state gates the other three
        // boxes.
        allLinksBox =  createCheckBox(this);
        imageLinksBox = createCheckBox(owner.options.changeListener);
        pdfLinksBox = createCheckBox(owner.options.changeListener);
        archiveLinksBox = createCheckBox(owner.options.changeListener);
        
        CellConstraints c = new CellConstraints();
        hintPane = createTextPane(false, 0, 0);
        
        FormLayout layout;
        layout = new FormLayout ("p:grow", "p");  
        hintPanel = new LabeledPanel (layout);  
        hintPanel.add(hintPane, c.xy (1, 1));

        layout = new FormLayout (
                "p",                                              // columns
                "p, 3dlu, p, 3dlu, p, 3dlu, p");           // rows
        // The row group gives the four radio rows (1, 3, 5, 7) equal height, so they line up with
        // the four checkbox rows in the link-types panel, which uses the same rows.
        layout.setRowGroups (new int[][] {{1, 3, 5, 7}});
        followPanel = new LabeledPanel (layout);
        
        followPanel.add(radioButtons[0], c.xy(1, 1));
        followPanel.add(radioButtons[1], c.xy(1, 3));
        followPanel.add(radioButtons[2], c.xy(1, 5));
        followPanel.add(radioButtons[3], c.xy(1, 7));
        
        layout = new FormLayout (
                "10dlu, p",                                              // columns
                "p, 3dlu, p, 3dlu, p, 3dlu, p");           // rows
        layout.setRowGroups (new int[][] {{1, 3, 5, 7}});
        linkTypesPanel = new LabeledPanel (layout);
        
        // The all-links box spans both columns. The 10dlu first column indents the dependent boxes
        // beneath it.
        linkTypesPanel.add(allLinksBox, c.xyw(1, 1, 2));
        // The on-screen order is PDF, images, archives, which differs from the field
        // order; the text keys in updateTexts follow the fields.
        linkTypesPanel.add(pdfLinksBox,  c.xy(2, 3));
        linkTypesPanel.add(imageLinksBox, c.xy(2, 5));       
        linkTypesPanel.add(archiveLinksBox, c.xy(2, 7));
        
        layout = new FormLayout (
                "p, 10dlu, p",                                              // columns
                "p");           // rows
        layout.setRowGroups (new int[][] {{1}});
        // The column group gives the follow and link-types panels equal widths across the 10dlu
        // gap.
        layout.setColumnGroups(new int[][]{{1, 3}});
        final JPanel radioBoxPanel = new JPanel (layout);
        radioBoxPanel.setOpaque(false);
        radioBoxPanel.add(followPanel, c.xy(1, 1));
        radioBoxPanel.add(linkTypesPanel,      c.xy(3, 1));
        
        layout = new FormLayout (
                "p, 3dlu, p, p:grow",                                              // columns
                "p, 10dlu, p");           // rows
        // The label takes column 1 and the combo column 3; the growing column 4 takes the spare
        // width, so the combo keeps its preferred size. The radio row in row 3 spans all four
        // columns.
        prefetchPanel = new LabeledPanel (layout);
        
        prefetchPanel.add(depthLabel, c.xy(1, 1));
        prefetchPanel.add(depthCombo, c.xy(3, 1));
        prefetchPanel.add(radioBoxPanel, c.xyw(1, 3, 4));
        
        // The rows hold the description, the prefetch panel, a 15dlu gap and row 4, which only
        // ever holds the hint panel when the feature is unavailable.
        layout = new FormLayout ("p:grow",   "p, p, 15dlu, p");
        contentPanel.setLayout (layout);
        contentPanel.add(descriptionPane, c.xy (1, 1));
        contentPanel.add(prefetchPanel, c.xy (1, 2));

        // Disabling here is final: updateEnabledStates does nothing while isAvailable is false, so
        // no later event re-enables these controls.
        if (!isAvailable()) {
            layout.appendRow (new RowSpec("15dlu"));
            layout.appendRow (new RowSpec("p"));
            layout.appendRow (new RowSpec("3dlu"));
            contentPanel.add(hintPanel, c.xy(1, 4));
            prefetchPanel.setEnabled(false);
            depthLabel.setEnabled(false);
            depthCombo.setEnabled(false);
            radioBoxPanel.setEnabled(false);
            followPanel.setEnabled(false);
            radioButtons[0].setEnabled(false);
            radioButtons[1].setEnabled(false);
            radioButtons[2].setEnabled(false);
            radioButtons[3].setEnabled(false);
            linkTypesPanel.setEnabled(false);
            allLinksBox.setEnabled(false);
            pdfLinksBox.setEnabled(false);
            imageLinksBox.setEnabled(false);
            archiveLinksBox.setEnabled(false);
        }
    }
    
    /**
     * Depth index 0 disables the follow radios and the all-links box; the three specific boxes
     * also need all-links off. Example: depth index 2 with all-links checked enables the radios
     * and the all-links box but disables the image, PDF and archive boxes.
     */
    private void updateEnabledStates() {
        if (isAvailable()) {
            boolean isMechanismEnabled = depthCombo.getSelectedIndex() > 0;
            radioButtons[0].setEnabled(isMechanismEnabled);
            radioButtons[1].setEnabled(isMechanismEnabled);
            radioButtons[2].setEnabled(isMechanismEnabled);
            radioButtons[3].setEnabled(isMechanismEnabled);
            followPanel.setEnabled(isMechanismEnabled);

            allLinksBox.setEnabled(isMechanismEnabled);
            linkTypesPanel.setEnabled(isMechanismEnabled);

            // the other boxes only apply while the all-links box is off
            isMechanismEnabled = isMechanismEnabled && !allLinksBox.isSelected(); 
            imageLinksBox.setEnabled(isMechanismEnabled);
            pdfLinksBox.setEnabled(isMechanismEnabled);
            archiveLinksBox.setEnabled(isMechanismEnabled);
        }
    }
    
    public final void saveSettings(SurfSettings settings) {
        // frettDepth holds the combo index. frettFollow holds the radio index from 0 to 3, and
        // loadSettings indexes radioButtons with it directly, so a value out of range throws.
        settings.frettDepth = (((ChoiceModel)depthCombo.getModel()).getSelectedIndex());
        settings.frettFollow = getSelectedIndex(radioButtons);
        settings.frettLinkAll = allLinksBox.isSelected();
        settings.frettLinkImg = imageLinksBox.isSelected();
        settings.frettLinkPdf = pdfLinksBox.isSelected();
        settings.frettLinkZip = archiveLinksBox.isSelected();
    }

    public final void loadSettings(SurfSettings settings) {
        changed = false;
        depthCombo.setSelectedIndex(settings.frettDepth);
        radioButtons[settings.frettFollow].setSelected(true);
        allLinksBox.setSelected(settings.frettLinkAll);
        imageLinksBox.setSelected(settings.frettLinkImg);
        pdfLinksBox.setSelected(settings.frettLinkPdf);
        archiveLinksBox.setSelected(settings.frettLinkZip);
        // Runs last so it reads the loaded depth index and all-links box.
        updateEnabledStates();
    }

    /**
     * Any one of the six fields differing makes the result true. The result is also cached in
     * changed, which loadSettings resets to false.
     */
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
        // Read on each call, both when the components are built and on each updateEnabledStates.
        return LicenseManager.restrictedFeatures;
    }
    
    /**
     * Every text comes from a numeric key through the base class helpers; this dereferences all
     * components, so it fails with a NullPointerException before buildComponents.
     */
    public final void updateTexts() {

        super.setFieldText (descriptionPane,  453);
        prefetchPanel.setTitleKeys (452, 452);
        super.setTextAndTip (depthLabel,      451, 596);
        followPanel.setTitleKeys (450, 450);

        super.setButtonText (radioButtons[0], 449);
        super.setButtonText (radioButtons[1], 448);
        super.setButtonText (radioButtons[2], 447);
        super.setButtonText (radioButtons[3], 446);

        linkTypesPanel.setTitleKeys(445, 445);

        super.setButtonText (allLinksBox, 444);
        super.setButtonText (imageLinksBox, 443);
        super.setButtonText (pdfLinksBox, 442);
        super.setButtonText (archiveLinksBox, 441);
        
        hintPanel.setTitleKeys (356, 356);
        super.setFieldText(hintPane, 355);
    }

    /**
     * The tooltip and the label use the same key.
     */
    public final int getTooltipId() {
        return 454;
    }

    public final int getLabelId() {
        return 454;
    }
    
}
