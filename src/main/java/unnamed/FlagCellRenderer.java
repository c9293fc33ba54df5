/*
 * Shows a table cell's Boolean as a centred radio button whose tooltip text depends on that state.
 */
package unnamed;

import javax.swing.JTable;

public class FlagCellRenderer extends javax.swing.JRadioButton implements javax.swing.table.TableCellRenderer {

	public FlagCellRenderer() {
		setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	}

	@Override
	public final java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		// A null cell shows as unselected; a non-Boolean value throws ClassCastException.
		boolean enabled = value != null ? (Boolean) value : false;
		setSelected(enabled);
		setToolTipText(HtmlPages.getStringDefault(enabled ? 499 : 498));
		return this;
	}
}
