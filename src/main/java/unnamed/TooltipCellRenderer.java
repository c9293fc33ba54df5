package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Wraps another renderer. Null entries draw as separators, and with tooltips on, the list tooltip
 * is set while rows are rendered.
 */
public class TooltipCellRenderer implements ListCellRenderer {
    public ListCellRenderer delegate;
    public boolean showTooltips;

    public TooltipCellRenderer(ListCellRenderer delegate, boolean showTooltips) {
        this.delegate = delegate;
        this.showTooltips = showTooltips;
    }

    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Separator rows skip the delegate and leave the tooltip untouched.
        if (value == null) {
            JSeparator sepa = new JSeparator(SwingConstants.HORIZONTAL);
            return sepa;
        }
        if (showTooltips) {
            String tip = null;
            // Only the selected row builds a tip and sets it as the list tooltip; other rows leave it.
            if (isSelected) {
                // Non-null items must be RefreshInterval, or the cast throws.
                RefreshInterval sel = (RefreshInterval) value;
                long interval = sel.getValue();
                StringBuffer tipBuffer = new StringBuffer(100);
                // Two exact interval values get fixed texts; all others are formatted from the
                // item text.
                if (interval == 0L) {
                    tipBuffer.append("<html>").append(HtmlPages.getStringDefault(612));
                } else if (interval == 290304000000L) {
                    tipBuffer.append("<html>").append(HtmlPages.getStringDefault(599));
                } else {
                    HtmlPages.appendLookupSingle(tipBuffer, 601, sel.toString());
                }
                tip = tipBuffer.toString();
                list.setToolTipText(tip);
            }
        }
        return delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
