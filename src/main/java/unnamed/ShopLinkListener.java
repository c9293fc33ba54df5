package unnamed;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ShopLinkListener implements HyperlinkListener
{
	public final LicenseChoicePanel owner;

	public ShopLinkListener(LicenseChoicePanel owner)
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
