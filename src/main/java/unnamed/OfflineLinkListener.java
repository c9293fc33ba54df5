package unnamed;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class OfflineLinkListener implements HyperlinkListener
{
	public final ProxyChoicePanel owner;

	public OfflineLinkListener(ProxyChoicePanel owner)
	{
		this.owner = owner;
	}

	/**
	 * Activating any link sends action 15, the same ID that shopRadio yields in LicenseChoicePanel.
	 */
	public final void hyperlinkUpdate(HyperlinkEvent event)
	{
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			owner.owner.handleAction(15);
		}
	}
}
