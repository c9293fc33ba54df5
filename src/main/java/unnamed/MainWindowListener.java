package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MainWindowListener extends WindowAdapter {
    public final WebAssistantFrame owner;

    public MainWindowListener(WebAssistantFrame owner) {
        this.owner = owner;
    }

    public final void windowClosing(WindowEvent we) {
        // With confirmOnClose set, closing the window does not exit here.
        if (!PlatformFlags.confirmOnClose) {
            this.owner.exit();
        }
    }

    public final void windowIconified(WindowEvent we) {
        // Hides to the tray only when both the global preference and the frame's flag allow it.
        if (PlatformFlags.minimizeToTray && this.owner.dialogState.hideOnMinimize) {
            this.owner.setVisible(false);
        }
    }


}
