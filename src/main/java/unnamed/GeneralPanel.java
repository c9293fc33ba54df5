/*
 * Top-level options node holding seven pages, which the constructor creates. The three-argument
 * constructor also records the tree parent returned by getParent; with the one-argument
 * constructor alone that parent stays null.
 */
package unnamed;

import javax.swing.tree.TreeNode;

/**
 *  General options
 */
public class GeneralPanel extends NavigationPanel
{
	public OptionsNode parentNode;


	public GeneralPanel(Options owner)
	{
		super(owner);
		childNodes = new ConfigPage[]
		{
			new DisplayPanel(this),
			new UrlHistoryPanel(this),
			new ProxyServerPanel(this),
			new AccessPanel(this),
			new BrowserPanel(this),
			new LanguagePanel(this),
			new TaskBarPanel(this),
		};
	}


	/**
	 * Shown first when the dialog opens with type 0.
	 */
	public final boolean isShownFor(int index)
	{
		if (0 == index)
		{
			return true;
		}
		return false;
	}


	public final String getPageKey()
	{
		return "general";
	}


	public final int getTooltipId()
	{
		return 363;
	}


	public final int getLabelId()
	{
		return 362;
	}


	public final int getHelpTextId()
	{
		return 361;
	}


	public TreeNode getParent()
	{
		return parentNode;
	}


	public GeneralPanel(OptionsNode parentNode, Options opt, OptionsDialog parent)
	{
		this(opt);
		this.parentNode = parentNode;
	}

}
