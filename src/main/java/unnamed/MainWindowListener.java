package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MainWindowListener extends WindowAdapter {
    public final WebAssistantFrame owner;

    public MainWindowListener(WebAssistantFrame owner) {
        this.owner = owner;
    }

    public final void windowClosing(WindowEvent we) {
        // On the Mac, closing the window does not exit: Quit in the application menu does.
        if (!PlatformFlags.isMac) {
            this.owner.exit();
        }
    }

    public final void windowIconified(WindowEvent we) {
        // Hides only while the tray icon (dock on the Mac) is up and auto-hide is set.
        if (BrowserSettings.trayAvailable && this.owner.settings.showTrayIcon && this.owner.settings.startHidden) {
            this.owner.setVisible(false);
        }
    }


}
