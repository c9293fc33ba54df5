package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.tree.TreeNode;

/**
 * Node of a settings dialog tree. A group node shows its help text and holds its pages in
 * childNodes; the texts come from three ids: the help text, the tree label and the tooltip.
 */
public abstract class SettingsNode implements TreeNode, HyperlinkListener
{
	public static final DiffUtil comparer = new DiffUtil();

	/**
	 * The dialog this node belongs to.
	 */
	public Options options;

	public SettingsNode[] childNodes;

	/**
	 * Set by the page constructor, or when the parent hands out its children.
	 */
	public SettingsNode parent;

	/**
	 * The panel shown for this node; null until it is first shown.
	 */
	public JComponent contentPanel;

	/**
	 * The text in the first row of the panel.
	 */
	public JTextPane descriptionPane;

	public boolean changed;


	public SettingsNode(Options options)
	{
		this.options = options;
	}


	/**
	 * Builds the panel on first use.
	 */
	public JComponent getPanel()
	{
		if (contentPanel == null)
		{
			contentPanel = createPanel();
			updateTexts();
		}
		return contentPanel;
	}


	/**
	 * A group shows its help text.
	 */
	public JComponent createPanel()
	{
		ContentPanel panel = new ContentPanel(true, true);
		panel.setLayout(new FormLayout("p:grow", "p"));
		descriptionPane = createTextPane(false, 5, 20);
		panel.add(descriptionPane, new CellConstraints().xy(1, 1));
		panel.setOpaque(false);
		return panel;
	}


	/**
	 * Relabels this node's panel and the pages already built.
	 */
	public void updateTexts()
	{
		if (descriptionPane != null)
		{
			descriptionPane.setText(getHelpText());
		}
		for (int i = 0; i < getChildCount(); i++)
		{
			if (childNodes[i].contentPanel != null)
			{
				childNodes[i].updateTexts();
			}
		}
	}


	/**
	 * Marks this node and its pages changed or unchanged.
	 */
	public void setChanged(boolean changed)
	{
		this.changed = changed;
		for (int i = 0; i < getChildCount(); i++)
		{
			childNodes[i].setChanged(changed);
		}
	}


	public boolean isSelectable()
	{
		return true;
	}


	/**
	 * True if the dialog opened with this type code shows this node first.
	 */
	public boolean isShownFor(int type)
	{
		return false;
	}


	/**
	 * Anchor of this node in the help page; null uses the parent's.
	 */
	public String getPageKey()
	{
		return null;
	}


	/**
	 * Text id of the help text a group shows; -1 means none.
	 */
	public int getHelpTextId()
	{
		return -1;
	}


	/**
	 * Text id of the tree label and page title.
	 */
	public abstract int getLabelId();


	/**
	 * Text id of the tooltip.
	 */
	public abstract int getTooltipId();


	public String getHelpText()
	{
		return getText(getHelpTextId());
	}


	public String getTooltipText()
	{
		return getText(getTooltipId());
	}


	public String toString()
	{
		return getText(getLabelId());
	}


	private static final String getText(int id)
	{
		return id < 0 ? null : HtmlPages.getStringDefault(id);
	}


	/**
	 * Lets a page open another address for a link; null opens the link as it is.
	 */
	public String rewriteUrl(String url)
	{
		return url;
	}


	/**
	 * A clicked link opens in the browser.
	 */
	public final void hyperlinkUpdate(HyperlinkEvent e)
	{
		if (HyperlinkEvent.EventType.ACTIVATED == e.getEventType())
		{
			String url = rewriteUrl(e.getDescription());
			Launcher.open(url == null ? e.getDescription() : url);
		}
	}


	/**
	 * An HTML pane that opens its links; rightAligned puts the text at the right edge, top and
	 * bottom are the empty margins in pixels.
	 */
	public final JTextPane createTextPane(boolean rightAligned, int top, int bottom)
	{
		JTextPane pane = new JTextPane();
		pane.setContentType("text/html");
		pane.setEditable(false);
		pane.setOpaque(false);
		pane.setBorder(BorderFactory.createEmptyBorder(top, 0, bottom, 0));
		if (rightAligned)
		{
			((HTMLDocument) pane.getDocument()).getStyleSheet().addRule("body { text-align: right }");
		}
		pane.addHyperlinkListener(this);
		return pane;
	}


	public static final void setLabelText(JLabel label, int id)
	{
		label.setText(HtmlPages.getStringDefault(id));
	}


	public static final void setButtonText(AbstractButton button, int id)
	{
		button.setText(HtmlPages.getStringDefault(id));
	}


	public static final void setFieldText(JTextComponent field, int id)
	{
		field.setText(HtmlPages.getStringDefault(id));
	}


	public static final void setTextAndTip(JLabel label, int id, int tipId)
	{
		label.setText(HtmlPages.getStringDefault(id));
		label.setToolTipText(HtmlPages.getStringDefault(tipId));
	}


	public static final void setTextAndTip(AbstractButton button, int id, int tipId)
	{
		button.setText(HtmlPages.getStringDefault(id));
		button.setToolTipText(HtmlPages.getStringDefault(tipId));
	}


	/* TreeNode */

	public final TreeNode getChildAt(int index)
	{
		// A node that was built without its parent gets it here.
		if (childNodes[index].parent == null)
		{
			childNodes[index].parent = this;
		}
		return childNodes[index];
	}


	public final int getChildCount()
	{
		return childNodes == null ? 0 : childNodes.length;
	}


	public TreeNode getParent()
	{
		return parent;
	}


	public final int getIndex(TreeNode node)
	{
		for (int i = getChildCount(); i-- > 0; )
		{
			if (childNodes[i] == node)
			{
				return i;
			}
		}
		return -1;
	}


	public final boolean getAllowsChildren()
	{
		return childNodes != null;
	}


	public final boolean isLeaf()
	{
		return getChildCount() == 0;
	}


	public final Enumeration children()
	{
		Vector list = new Vector();
		for (int i = 0; i < getChildCount(); i++)
		{
			list.addElement(getChildAt(i));
		}
		return list.elements();
	}
}
