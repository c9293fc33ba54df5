/*
 * Non-editable, transparent combo box over a ChoiceModel that keeps its own tooltip in step with
 * the selection. The first two entries get fixed texts, and any later entry gets a text formatted
 * with that entry's string form.
 */
package unnamed;

import javax.swing.JComboBox;
import javax.swing.ListModel;

public class ChoiceComboBox extends JComboBox {
    public ChoiceComboBox(int[] range, int initial) {
        super(new ChoiceModel(range, initial));
        // Wraps the default renderer so rows in the open list also update the tooltip.
        setRenderer(new TooltipRenderer(getRenderer()));
        
        setSize(10, 10);
        setMaximumRowCount(range.length);
        setEditable(false);
        setOpaque(false);
        setToolTipText(""); // initially
    }
    
    public final void setSelectedItem(Object selected) {
        super.setSelectedItem(selected);
        
        String tooltipText;
        if (selected == null) {
            tooltipText = "";
        } else {
            ListModel model = getModel();
            // Matched with equals against the model's positions 0 and 1, so an equal but distinct
            // object still counts.
            if (selected.equals(model.getElementAt(0))) {
                tooltipText = HtmlPages.getStringDefault(595);
            } else if (selected.equals(model.getElementAt(1))) {
                tooltipText = HtmlPages.getStringDefault(593);
            } else {
                tooltipText = HtmlPages.formatSingle(591, 
                    selected.toString());
            }
        }
        
        setToolTipText(tooltipText);
    }
}
