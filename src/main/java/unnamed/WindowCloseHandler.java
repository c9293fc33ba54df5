package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WindowCloseHandler extends WindowAdapter {
    public final WebAssistantFrame owner;

    public WindowCloseHandler(WebAssistantFrame owner) {
        this.owner = owner;
    }

    /**
     * Clears every frame reference and the open flag, so the frame no longer sees a dialog as
     * open.
     */
    public final void windowClosing(WindowEvent we) {
        this.owner.dialog.dispose();
        this.owner.dialog = null;
        this.owner.dialogRef = null;
        this.owner.dialogState.dialogOpen = false;
    }


}
