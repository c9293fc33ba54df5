/*
 * Edits a URL filter made of four keyword lists, each in its own text area whose document filters
 * the input in a different way. Index i links textAreas[i], labels[i] and
 * filterSettings.urlFilters[i]. saveSettings turns each area into a sorted array of unique
 * lower-case keywords, and loadSettings writes each array back one keyword per line. The enable
 * box drives actionPerformed, which enables or disables all four areas together and then updates
 * the options' dirty state.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

/**
 * Settings panel for a URL filter made of four keyword lists.
 */
public class UrlFilterPanel extends SurfSetPage implements ActionListener {
    
    public final SurfSetGroupNode owner;
    public JCheckBox enableBox;
    public JTextArea[] textAreas;
    public JLabel[] labels;
    public CellConstraints cellConstraints;
    
    public LabeledPanel hintPanel;
    public JTextPane hintPane;
    
    public UrlFilterPanel(SurfSetGroupNode owner) {
        super(owner);
        this.owner = owner;
        // One CellConstraints is shared by buildComponents and addFilterRow.
        cellConstraints = new CellConstraints();
    }
    
    public final void actionPerformed(ActionEvent e) {
        updateEnabledState();
        owner.options.updateDirtyState();
    }

    public final boolean scrollsVertically() {
        return false;
    }
    /**
     * @return <i>true</i> if this feature is available.
     */
    public final boolean isAvailable() {
        return LicenseManager.restrictedFeatures;
    }
    
    public final void buildComponents() {
        
        // The box uses this page as its listener, so toggling it runs updateEnabledState.
        enableBox = createCheckBox(this);
        
        // Areas 0 and 1 share a DomainListDocument type. Area 2 lower-cases input and turns
        // backslashes into slashes; area 3 lower-cases input and removes backslashes, slashes,
        // question marks and hash signs.
        textAreas = new JTextArea[4];
        textAreas[0] = new JTextArea(1, 1);
        textAreas[0].setDocument(new DomainListDocument());
        textAreas[1] = new JTextArea(1, 1);
        textAreas[1].setDocument(new DomainListDocument());
        textAreas[2] = new JTextArea(1, 1);
        textAreas[2].setDocument(new SlashNormalizingDocument(this));  
        textAreas[3] = new JTextArea(1, 1);
        textAreas[3].setDocument(new UrlSegmentDocument(this));

        // Each area reports edits to the shared change listener, so typing marks the options dirty
        // without going through actionPerformed.
        for (int i= textAreas.length; i-- > 0; ) {
            textAreas[i].getDocument().addDocumentListener (owner.options.changeListener);
            owner.options.registerFocusGrabber (textAreas[i]);
        }
        
        labels = new JLabel[] {new JLabel(), new JLabel(), new JLabel(), new JLabel()};
        
        hintPane = createTextPane(false, 0, 0);

        FormLayout layout;
        layout = new FormLayout ("p:grow", "p");
        hintPanel = new LabeledPanel (layout);
        hintPanel.add(hintPane, cellConstraints.xy (1, 1));
        
        
        // Rows: 1 description, 2 box, 3 gap, 4 and 5 the first label and area row, 6 gap, 7 and 8
        // the second, 9 gap. The column group keeps the two growing columns equally wide.
        layout = new FormLayout (
                    "p:grow, 3dlu, p:grow",                                              // columns
                    "p, p, 5dlu, p, fill:p:grow, 2dlu, p, fill:p:grow, 3dlu"
        );
        layout.setColumnGroups(new int[][]{{1, 3}});
        contentPanel.setLayout (layout);
        contentPanel.add(descriptionPane, cellConstraints.xyw (1, 1, 3));
        contentPanel.add(enableBox,   cellConstraints.xyw (1, 2, 3));
        // Each call puts the label at the given row and its scroll pane one row below, so (2, 1,
        // 7) places area 2's label in row 7 and its pane in row 8, left column.
        addFilterRow(0, 1, 4);
        addFilterRow(1, 3, 4);
        addFilterRow(2, 1, 7);
        addFilterRow(3, 3, 7);

        // Rows 10 to 12 are appended, and the hint spans all three columns in row 11. The areas
        // are only made non-opaque here; updateEnabledState disables them, because isAvailable is
        // false.
        if (!isAvailable()) {
            layout.appendRow (new RowSpec ("10dlu"));
            layout.appendRow (new RowSpec ("p"));
            layout.appendRow (new RowSpec ("3dlu"));
            contentPanel.add (hintPanel, cellConstraints.xyw (1, 11, 3));
            enableBox.setEnabled(false);
            labels[0].setEnabled(false);
            textAreas[0].setOpaque(false);
            labels[1].setEnabled(false);
            textAreas[1].setOpaque(false);
            labels[2].setEnabled(false);
            textAreas[2].setOpaque(false);
            labels[3].setEnabled(false);
            textAreas[3].setOpaque(false);
        }
    }
    
    private void addFilterRow(final int index, final int column, final int row) {
        
        JScrollPane pane = new JScrollPane(textAreas[index]);
        pane.setOpaque(false);
        pane.getViewport().setOpaque(false);
        contentPanel.add(labels[index], cellConstraints.xy(column, row));
        contentPanel.add(pane,          cellConstraints.xy(column, row + 1));
    }
    
    /**
     * All four areas share one state, enabled only when the feature is available and the box is
     * checked, with the background colour set to match.
     */
    private void updateEnabledState() {
        boolean enabled = isAvailable() && enableBox.isSelected();
        Color   bg      = enabled ? Color.white : Options.disabledBackground;
        textAreas[0].setEnabled(enabled);
        textAreas[0].setBackground(bg);
        textAreas[1].setEnabled(enabled);
        textAreas[1].setBackground(bg);
        textAreas[2].setEnabled(enabled);
        textAreas[2].setBackground(bg);
        textAreas[3].setEnabled(enabled);
        textAreas[3].setBackground(bg);
        
    }
    
    /**
     * The loop length comes from urlFilters, and each index reads textAreas[i], so urlFilters must
     * have at most four entries. Example: "B.com, a.com" and then "b.com" gives the tokens b.com,
     * a.com, b.com, keeps [b.com, a.com] and stores [a.com, b.com].
     */
    public final void saveSettings(SurfSettings settings) {
        FilterSettings filter = settings.filterSettings;
        filter.urlFilterEnabled = enableBox.isSelected();
        
        
        for (int i = filter.urlFilters.length; i-- > 0; ) {
            // unique lower-case keywords, stored sorted
            List      keywords  = new ArrayList();
            StringTokenizer tokenizer = new StringTokenizer(textAreas[i].getText()," ,\t\n\r", false);
            
            String     keyword;
            while (tokenizer.hasMoreTokens()) {
                if ((keyword = tokenizer.nextToken().trim().toLowerCase()).length() > 0 && !keywords.contains (keyword)) {
                    keywords.add(keyword);
                }
            }
            String[]    sorted = new String[keywords.size()];
            keywords.toArray(sorted);
            Arrays.sort(sorted);
            filter.urlFilters[i] = sorted;
        }
    }
    
    public final void loadSettings(SurfSettings settings) {
        changed = false;
        final FilterSettings filter = settings.filterSettings;
        enableBox.setSelected (filter.urlFilterEnabled);
        
        // Writes one keyword per line with a trailing newline. Every one of the four filters
        // entries must be non-null.
        for (int i = 4; i-- > 0; ) {
            final StringBuffer   buffer   = new StringBuffer (500); 
            final String[]       keywords = filter.urlFilters[i];
            
            for (int k = 0; k < keywords.length; k++) {
                buffer.append(keywords[k]).append('\n');
            }
            
            JTextComponent textComponent = textAreas[i];
            textComponent.setText (buffer.toString());
            // Resetting the caret makes each area show its list from the top after setText.
            textComponent.setCaretPosition(0);
        }
        updateEnabledState();
    }
    
    /**
     * The comparison is left to FilterSettings.urlFiltersDiffer, called on the options'
     * currentSet.
     */
    public final boolean isChanged(SurfSettings settings) {
        this.changed = ((SurfSetPanel)owner.options).currentSet.filterSettings.urlFiltersDiffer(settings.filterSettings);
        return this.changed;
    }

    public final String getPageKey() {
        return "urlFilter";
    }
    
    /**
     * Each label gets its own text key and tooltip key, in index order matching the areas.
     */
    public final void updateTexts() {
        super.setFieldText  (descriptionPane, 434);
        super.setTextAndTip (enableBox,   433, 432); 
        super.setTextAndTip (labels[0],   431, 429);
        super.setTextAndTip (labels[1],   428, 427);
        super.setTextAndTip (labels[2],   426, 425);
        super.setTextAndTip (labels[3],   424, 423);
        hintPanel.setTitleKeys (356, 356);
        super.setFieldText(hintPane, 355);
    }
    
    public final int getTooltipId() {
        return 437;
    }

    public final int getLabelId() {
        return 435;
    }
    
    public String toString() {
        return HtmlPages.getStringDefault(438);
    }
}
