/*
 * Titled section panel with a bold title label and a separator line across the top, and below them
 * a transparent content panel indented 10dlu on each side. add with constraints and removeAll go
 * to the content panel, so callers fill the section while the title row stays in place.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class LabeledPanel extends JPanel {
    public JLabel titleLabel;
    public JPanel contentPanel;
    public CellConstraints cellConstraints = new CellConstraints();
    
    /**
     * The layout argument goes to the content panel, and the outer panel always uses its own
     * three-column FormLayout.
     */
    public LabeledPanel(LayoutManager layout) {
        super(new FormLayout("10dlu, p:grow, 10dlu", "min, 2dlu, p:grow"));
        setOpaque(false);
        
        titleLabel = new JLabel();
        titleLabel.setOpaque(false);
        
        // Rebuilds the label font from its own attributes with bold weight, so family and size are
        // kept.
        Map attributeMap = titleLabel.getFont().getAttributes();
        attributeMap.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        titleLabel.setFont(new Font(attributeMap));
        titleLabel.setVerticalAlignment(JLabel.CENTER);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 4));
        
        JPanel titlePanel = new JPanel(new GridBagLayout());
        titlePanel.setOpaque(false);
        GridBagConstraints gridConstraints = new GridBagConstraints();
        gridConstraints.anchor = GridBagConstraints.CENTER;
        gridConstraints.fill = GridBagConstraints.BOTH;
        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;
        gridConstraints.gridwidth = 1;
        gridConstraints.gridheight = 1;
        // The label takes no extra width, and the separator's weightx 1 below takes the rest, so
        // the line runs from the title to the right edge.
        gridConstraints.weightx = 0;
        gridConstraints.weighty = 0;
        titlePanel.add(titleLabel, gridConstraints);
        
        gridConstraints.anchor = GridBagConstraints.CENTER;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.gridx = 1;
        gridConstraints.gridy = 0;
        gridConstraints.gridwidth = 1;
        gridConstraints.gridheight = 1;
        gridConstraints.weightx = 1;
        gridConstraints.weighty = 0;
        titlePanel.add(new JSeparator(), gridConstraints);
        
        contentPanel = new JPanel(layout);
        contentPanel.setOpaque(false);
        
        // super.add is needed because the overridden add below forwards to the content panel. The
        // title spans all three columns, and the content sits in the middle column of row 3 after
        // a 2dlu gap.
        super.add(titlePanel, cellConstraints.xyw(1, 1, 3));
        super.add(contentPanel, cellConstraints.xy(2, 3));
    }
    
    public final void setContentLayout(LayoutManager layout) {
        contentPanel.setLayout(layout);
    }
    
    /**
     * Only this two-argument form is forwarded, so add(Component) still reaches the outer panel.
     */
    public final void add(Component comp, Object constraints) {
        contentPanel.add(comp, constraints);
    }
    
    /**
     * Clears only the content, so the title row survives.
     */
    public final void removeAll() {
        contentPanel.removeAll();
    }


    public final void setTitleAndTooltip(String title, String tooltip) {
        titleLabel.setText(title);
        titleLabel.setToolTipText(tooltip);
    }
    
    public final void setTitleKeys(int titleKey, int toolTipKey) {
        setTitleAndTooltip(HtmlPages.getStringDefault(titleKey), 
            HtmlPages.getStringDefault(toolTipKey));
    }
    
    /**
     * The label is set explicitly because disabling a container does not disable its children, and
     * the content panel keeps its state.
     */
    public final void setEnabled(boolean enable) {
        titleLabel.setEnabled(enable);
        super.setEnabled(enable);
    }
}
