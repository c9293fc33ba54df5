/*
 * Connects the Mac application menu's About, Preferences and Quit items to a WebAssistantFrame
 * through one lazily created listener. register attaches a frame and adds the menu items;
 * unregister removes them and detaches the frame, after which About and Preferences do nothing and
 * Quit exits.
 */
package unnamed;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

public class MacAppHandler extends ApplicationAdapter {
    public static MacAppHandler instance;
    public WebAssistantFrame frame;


    private MacAppHandler() {

    }

    public static MacAppHandler getInstance() {
        if (instance == null) {
            instance = new MacAppHandler();
            // The listener is added only once, when the single instance is first created.
            Application.getApplication().addApplicationListener(instance);
        }
        return instance;
    }

    public final void unregister() {
        Application app = Application.getApplication();
        app.removeAboutMenuItem();
        app.removePreferencesMenuItem();
        frame = null;
    }

    public final void register(WebAssistantFrame frame) {
        this.frame = frame;
        Application app = Application.getApplication();
        app.addAboutMenuItem();
        app.setEnabledAboutMenu(true);
        app.addPreferencesMenuItem();
        app.setEnabledPreferencesMenu(true);
    }

    public final void handleAbout(ApplicationEvent evt) {
        if (frame != null) {
            // Marking the event handled keeps the platform from showing its own About box.
            evt.setHandled(true);
            frame.openOptions(20);
        }
    }

    public final void handlePreferences(ApplicationEvent evt) {
        if (frame != null) {
            frame.openOptions(0);
        }
    }

    public final void handleQuit(ApplicationEvent evt) {
        if (frame == null) {
            // Without a frame the process exits with status 130; otherwise the frame's exit
            // handles quitting.
            System.exit(130);
        }
        frame.exit();
    }


}
