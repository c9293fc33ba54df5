package unnamed;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo box whose tooltip describes the current selection.
 */
public class TooltipComboBox extends JComboBox {
    public int tipId;
    public boolean showTooltips;

    public TooltipComboBox(ComboBoxModel model, int tipId, boolean showTooltips) {
        super(model);
        this.tipId = tipId;
        this.showTooltips = showTooltips;
        // Wraps the current renderer, so items keep their look and null items show as separators.
        setRenderer(new TooltipCellRenderer(getRenderer(), showTooltips));
    }


    /**
     * Rebuilds the tooltip on every selection. With tooltips off it is cleared; with a null item
     * only the tipId text remains.
     */
    public final void setSelectedItem(Object anItem) {
        super.setSelectedItem(anItem);
        String tip = null;
        if (showTooltips) {
            tip = HtmlPages.getStringDefault(tipId);
            if (anItem != null) {
                RefreshInterval sel = (RefreshInterval) anItem;
                // The HTML tip shows the tipId text, a line break, then the text for the selected
                // value.
                StringBuffer tipBuffer = new StringBuffer(100).append("<html>").append(tip).append("<br>");
                long interval = sel.getValue();
                if (interval == 0L) {
                    tipBuffer.append(HtmlPages.getStringDefault(612));
                } else if (interval == 290304000000L) {
                    tipBuffer.append(HtmlPages.getStringDefault(599));
                } else {
                    tipBuffer.append(HtmlPages.formatSingle(601, sel.toString()));
                }
                tip = tipBuffer.toString();
            }
        }
        setToolTipText(tip);
    }

}
