/*
 * Swaps the Metal look and feel's borders and icons for the ones HtmlPages supplies, under the
 * name and ID "Web". initComponentDefaults lets Metal fill the defaults table first, then writes
 * its own key and value pairs over those entries.
 */
package unnamed;

import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The Metal look and feel with the flat borders and small icons that HtmlPages draws.
 */
public class WebLookAndFeel extends MetalLookAndFeel {

	public String getName() {
		return "Web";
	}

	public String getID() {
		return "Web";
	}

	public String getDescription() {
		return "Metal with flat borders";
	}

	protected void initComponentDefaults(UIDefaults table) {
		// This call must come first. The entries put afterwards replace Metal's for the same keys,
		// while the reverse order would let Metal's values overwrite them.
		super.initComponentDefaults(table);
		// Keys and values alternate, and putDefaults reads them two at a time, so a missing entry
		// would pair every later key with the wrong value.
		Object[] defaults = {
			"Button.border", HtmlPages.getButtonBorder(),
			"ToggleButton.border", HtmlPages.getButtonBorder(),
			"TextField.border", HtmlPages.getSunkenBorder(),
			"PasswordField.border", HtmlPages.getSunkenBorder(),
			"FormattedTextField.border", HtmlPages.getSunkenBorder(),
			"ComboBox.border", HtmlPages.getComboBorder(),
			"ScrollPane.border", HtmlPages.getListBorder(),
			"Table.scrollPaneBorder", HtmlPages.getTableBorder(),
			"List.focusCellHighlightBorder", HtmlPages.getFocusBorder(),
			"Table.focusCellHighlightBorder", HtmlPages.getFocusBorder(),
			"MenuBar.border", HtmlPages.getStripeBorder(),
			"PopupMenu.border", HtmlPages.createShadowBorder(),
			"ToolTip.border", HtmlPages.getLineBorder(),
			"TitledBorder.border", HtmlPages.createGroovedBorder(),
			"Tree.expandedIcon", HtmlPages.getMinusIcon(),
			"Tree.collapsedIcon", HtmlPages.getPlusIcon(),
			"CheckBoxMenuItem.checkIcon", HtmlPages.getArrowIcon(),
			"InternalFrame.closeIcon", HtmlPages.getCloseIcon(),
			"InternalFrame.iconifyIcon", HtmlPages.getMinimizeIcon(),
		};
		table.putDefaults(defaults);
	}
}
