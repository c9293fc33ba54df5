package unnamed;

/**
 * Opens the mirror window's help page resolved from the app paths. The owner argument is not kept.
 */
public class OpenMirrorHelpTask implements Runnable {
    public OpenMirrorHelpTask(MirrorFrame owner) {
    
    }
    
    public final void run() {
        Launcher.open(AppState.urlSite("mirror.html"));
    }
}
