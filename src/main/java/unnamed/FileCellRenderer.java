/*
 * Draws each list entry as its file's path text, greying disabled entries and using the list's
 * selection background when selected.
 */
package unnamed;

public class FileCellRenderer extends javax.swing.JLabel implements javax.swing.ListCellRenderer {

	public FileCellRenderer() {
		// A JLabel is not opaque by default, so without this its background colour would never be
		// painted.
		setOpaque(true);
	}

	@Override
	public final java.awt.Component getListCellRendererComponent(javax.swing.JList jl, Object o, int i, boolean isSelected, boolean hasFocus) {

		SelectableFile sf = (SelectableFile) o;
		setText(sf.file.toString());
		setBackground(isSelected ? jl.getSelectionBackground() : jl.getBackground());
		// Enabled entries stay black whether or not they are selected.
		setForeground(isSelected ? (sf.enabled ? java.awt.Color.BLACK : java.awt.Color.GRAY) : (sf.enabled ? java.awt.Color.BLACK : java.awt.Color.LIGHT_GRAY));
		return this;
	}
}
