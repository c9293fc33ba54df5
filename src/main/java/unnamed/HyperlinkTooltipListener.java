/*
 * Reacts to hyperlink events in a pane: activating a link queues its URL to be opened, entering a
 * link shows the stored tooltip string, and leaving it clears the tooltip.
 */
package unnamed;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HyperlinkTooltipListener implements HyperlinkListener
{
	public final JEditorPane pane;
	public final int tooltipKey;

	public HyperlinkTooltipListener(BasePanel owner, JEditorPane pane, int tipKey)
	{
		this.pane = pane;
		this.tooltipKey = tipKey;
	}

	public final void hyperlinkUpdate(HyperlinkEvent event)
	{
		final String url = event.getURL().toString();
		final HyperlinkEvent.EventType type = event.getEventType();

		if (type == HyperlinkEvent.EventType.ACTIVATED)
		{
			// Opening is deferred with invokeLater, so it runs after this event handler returns.
			SwingUtilities.invokeLater(new UrlOpener(this, url));
		}
		else if (type == HyperlinkEvent.EventType.ENTERED)
		{
			pane.setToolTipText(HtmlPages.getStringDefault(this.tooltipKey));
		}
		else if (type == HyperlinkEvent.EventType.EXITED)
		{
			// Null removes the tooltip set when the link was entered.
			pane.setToolTipText(null);
		}
	}
}
