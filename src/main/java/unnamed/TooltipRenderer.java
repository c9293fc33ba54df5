/*
 * List renderer wrapper that sets the list's tooltip from the selected row's index, then returns
 * the wrapped renderer's component unchanged.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class TooltipRenderer implements ListCellRenderer {
    public ListCellRenderer delegate;
    
    public TooltipRenderer(ListCellRenderer delegate) {
        this.delegate = delegate;
    }
    
    public final Component getListCellRendererComponent(JList list, Object value, 
        int index, boolean isSelected, boolean cellHasFocus) {
        if (isSelected) {
            String tooltipText;
            // The text is chosen by position, not value: rows 0 and 1 get fixed texts, and any
            // other row gets key 591 formatted with its index. Index -1, which a combo box uses
            // for its closed display, gives "-1".
            switch (index) {
            	case 0 :
            	    tooltipText = HtmlPages.getStringDefault(595);
            	    break;
            	    
            	case 1 :
            	    tooltipText = HtmlPages.getStringDefault(593);
            	    break;
            	    
            	default :
            	    tooltipText = HtmlPages.formatSingle(591, Integer.toString(index));
            	    break;
            }
            
            list.setToolTipText(tooltipText);
        }
        
        return this.delegate.getListCellRendererComponent(list, 
            value, index, isSelected, cellHasFocus);
    }
}
