/*
 * Root of the options tree that holds the four top-level pages; it has no panel, cannot be
 * selected, and returns null or -1 for its key and text ids.
 */
package unnamed;

import javax.swing.JComponent;

/**
 *  Dummy node for settings root
 */
public class OptionsNode extends SettingsNode
{


	public OptionsNode(OptionsDialog dialog, Options options)
	{
		super(options);
		childNodes = new SettingsNode[]
		{
			new GeneralPanel(this, options, dialog),
			new NavigationPanel(options, 0),
			new SearchPage(options),
			new UpdatePage(this, options, dialog),
		};
	}


	public final JComponent createPanel() { return null; }


	public final boolean isSelectable() { return false; }


	public final String getPageKey() { return null; }


	public final int getTooltipId() { return -1; }


	public final int getLabelId() { return -1; }


	public final int getHelpTextId() { return -1; }
}
