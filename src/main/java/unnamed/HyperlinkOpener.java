package unnamed;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HyperlinkOpener implements HyperlinkListener {

	public final RegisterPanel registerPanel;

	public HyperlinkOpener( RegisterPanel registerPanel ) {
		this.registerPanel = registerPanel;
	}

	public final void hyperlinkUpdate( HyperlinkEvent event ) {
		// Reacts only to clicks, not to hover. Selecting the web form button first makes the wizard
		// continue with that choice.
		if( event.getEventType() == HyperlinkEvent.EventType.ACTIVATED ) {
			registerPanel.webFormButton.setSelected( true );
			Launcher.open(event.getURL().toString() );
		}
	}
}
