package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WindowCloseHandler extends WindowAdapter {
    public final WebAssistantFrame owner;

    public WindowCloseHandler(WebAssistantFrame owner) {
        this.owner = owner;
    }

    /**
     * Clears the protocol frame's references and its setting, so the frame no longer sees it as
     * open.
     */
    public final void windowClosing(WindowEvent we) {
        this.owner.serverFrame.dispose();
        this.owner.serverFrame = null;
        this.owner.serverTextArea = null;
        this.owner.settings.showServerFrame = false;
    }


}
