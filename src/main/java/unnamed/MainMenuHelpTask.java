package unnamed;

public class MainMenuHelpTask implements Runnable {
    public final WebAssistantFrame owner;

    public MainMenuHelpTask(WebAssistantFrame owner) {
        this.owner = owner;
    }

    /**
     * The help path for mainMenu.html comes first, with the frame's helpAnchor appended after it.
     */
    public final void run() {
        StringBuffer helpBuffer = new StringBuffer(80);
        AppState.urlDoc(helpBuffer, "mainMenu.html");
        helpBuffer.append(this.owner.helpAnchor);
        Launcher.open(helpBuffer.toString());
    }


}
