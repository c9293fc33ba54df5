/*
 * Reacts only to activated hyperlinks, asking the owning frame to schedule its menu help; entered
 * and exited link events are ignored.
 */
package unnamed;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HyperlinkHandler implements HyperlinkListener {
    public final WebAssistantFrame owner;

    public HyperlinkHandler(WebAssistantFrame owner) {
        this.owner = owner;
    }

    public final void hyperlinkUpdate(HyperlinkEvent e) {
        HyperlinkEvent.EventType type = e.getEventType();
        if (HyperlinkEvent.EventType.ACTIVATED == type) {
            this.owner.scheduleMenuHelp();
        }
    }


}
