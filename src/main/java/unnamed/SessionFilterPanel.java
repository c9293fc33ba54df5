/*
 * Edits the session filter rules: an enable box and a free-text area in which each line is one
 * rule of keywords. saveSettings parses the text into a String[][] in
 * filterSettings.sessionFilters, and loadSettings renders that array back as text, one rule per
 * line. The enable box calls actionPerformed, which sets the text area's enabled state and then
 * updates the options' dirty state; typing goes straight to the shared change listener. When
 * isAvailable is false, a hint is appended and the controls are disabled.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

/**
 * Settings panel for the session filter rules.
 */
public class SessionFilterPanel extends SurfSetPage implements ActionListener {
    
    /**
     * Typed as the general group node, so the panel works under any SurfSetGroupNode whose options
     * supply the change listener and currentSet.
     */
    public final SurfSetGroupNode owner;
    public JCheckBox enableBox;
    public JTextArea textArea;
    public JLabel label;
    
    public LabeledPanel hintPanel;
    public JTextPane hintPane; 
    
    public SessionFilterPanel(SurfSetGroupNode owner) {
        super(owner);
        this.owner = owner;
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
        enableBox = new JCheckBox();
        enableBox.addActionListener (this);
        enableBox.setVerticalTextPosition(SwingConstants.TOP);
        enableBox.setOpaque(false);
        
        label = new JLabel();
        // One row by one column, so the area's size comes from the fill:p:grow layout row it sits
        // in, not from its text.
        textArea = new JTextArea(1, 1);
        textArea.getDocument().addDocumentListener(owner.options.changeListener);
        owner.options.registerFocusGrabber(textArea);
        JScrollPane pane = new JScrollPane (textArea);
        pane.setOpaque(false);
        pane.getViewport().setOpaque(false);

        
        CellConstraints c = new CellConstraints();
        
        hintPane = createTextPane(false, 0, 0);
        
        FormLayout layout = new FormLayout ("p:grow", "p");
        hintPanel = new LabeledPanel (layout);
        hintPanel.add(hintPane, c.xy (1, 1));
        
        // Rows: description, box, 5dlu gap, label, the text area's scroll pane in a row that takes
        // spare height, and a 3dlu gap.
        layout = new FormLayout ("p:grow", "p, p, 5dlu, p, fill:p:grow, 3dlu");
        contentPanel.setLayout (layout);
        contentPanel.add(descriptionPane, c.xy (1, 1));
        contentPanel.add(enableBox,   c.xy (1, 2));
        contentPanel.add(label,       c.xy (1, 4));
        contentPanel.add(pane,        c.xy (1, 5));
        
        // With three rows appended, the layout has nine rows: 7 is the 10dlu gap, 8 holds the
        // hint, and 9 is a 3dlu gap.
        if (!isAvailable()) {
            layout.appendRow (new RowSpec ("10dlu"));
            layout.appendRow (new RowSpec ("p"));
            layout.appendRow (new RowSpec ("3dlu"));
            contentPanel.add (hintPanel, c.xy(1, 8));
            enableBox.setEnabled(false);
            label.setEnabled(false);
            textArea.setEnabled(false);
            textArea.setOpaque(false);
        }
    }
    
    /**
     * The area is usable only when the feature is available and the box is checked; the box itself
     * is never re-enabled here.
     */
    private void updateEnabledState() {
        boolean enabled = isAvailable() && enableBox.isSelected();
        textArea.setEnabled (enabled);
        textArea.setBackground (enabled ? Color.WHITE : Options.disabledBackground);
    }
    
    /**
     * Example: the text "Foo, bar foo" and then "baz" on a second line gives ["foo","bar"] for the
     * first line (the second foo is dropped), while baz alone is too short, so sessionFilters
     * becomes {{"foo","bar"}}.
     */
    public final void saveSettings(SurfSettings settings) {
        settings.filterSettings.sessionEnabled = enableBox.isSelected();
        
        List      filters   = new ArrayList();
        // Lines are split on CR and LF, and keywords on space, comma and tab. Keywords are
        // lower-cased and, as the surf-set file reads them, de-duplicated but not sorted.
        StringTokenizer lines     = new StringTokenizer (textArea.getText(), "\n\r", false);
        StringTokenizer tokenizer;
        List      aLine;
        String    keyword;
        
        // each line with at least two keywords becomes one rule
        while (lines.hasMoreTokens()) {
            aLine     = new ArrayList();
            tokenizer = new StringTokenizer(lines.nextToken()," ,\t", false);
            while (tokenizer.hasMoreTokens()) {
                // Duplicates are found with a linear contains within one line, and each keyword
                // keeps the position of its first occurrence.
                if ((keyword = tokenizer.nextToken().trim().toLowerCase()).length() > 0 && !aLine.contains(keyword)) {
                    aLine.add(keyword);
                }
            }
            if (aLine.size() >= 2) {
                filters.add(aLine);
            }
        }
        
        // A fresh array replaces the old one; the loop runs backwards, but filling by index i
        // keeps the rules in text order.
        settings.filterSettings.sessionFilters = new String[filters.size()][];
        
        for (int i= filters.size(); i-- > 0; ) {
            aLine = (List)filters.get(i);
            settings.filterSettings.sessionFilters[i] = new String[aLine.size()];
            aLine.toArray(settings.filterSettings.sessionFilters[i]);
        }
    }
    
    /**
     * Each keyword is followed by a space and each rule by a newline, so {{"foo","bar"}} becomes
     * "foo bar \n". The trailing space is dropped again on save, because space is a delimiter.
     * sessionFilters and each of its rows must be non-null.
     */
    public final void loadSettings (SurfSettings settings) {
        changed = false;
        final FilterSettings filter = settings.filterSettings;
        enableBox.setSelected (filter.sessionEnabled);
        
        final StringBuffer   buffer   = new StringBuffer (500); 
        for (int line = 0; line < filter.sessionFilters.length; line++) {
            for (int keyword = 0; keyword < filter.sessionFilters[line].length; keyword++) {
                buffer.append(filter.sessionFilters[line][keyword]).append(' ');
            }
            buffer.append("\n");
        }
        
        textArea.setText (buffer.toString());
        updateEnabledState();
    }
    
    /**
     * The comparison is left to FilterSettings.sessionFiltersDiffer, called on the options'
     * currentSet.
     */
    public final boolean isChanged(SurfSettings settings) {
        this.changed = ((SurfSetPanel)owner.options).currentSet.filterSettings.sessionFiltersDiffer(settings.filterSettings);
        return this.changed;
    }
    
    public final String getPageKey() {
        return "sessionFilter";
    }
    
    public final void updateTexts() {
        
        super.setFieldText (descriptionPane,    418);
        super.setTextAndTip (enableBox,         417, 416);
        super.setTextAndTip (label,              415, 414);
        hintPanel.setTitleKeys (356, 356);
        super.setFieldText(hintPane, 355);
    }
    
    public final int getLabelId() {
        return 419;
    }

    public final int getTooltipId() {
        return 421;
    }
    
    public String toString() {
        return HtmlPages.getStringDefault(422);
    }
}
