/*
 * Runnable that moves the caret of the owner frame's outgoing area to the document's length, just
 * past its last character.
 */
package unnamed;

public class CaretToEndOfOutgoingTask implements Runnable {
    public final WebAssistantFrame owner;

    public CaretToEndOfOutgoingTask(WebAssistantFrame owner) {
        this.owner = owner;
    }


    public final void run() {
        this.owner.outgoingArea.setCaretPosition(
                this.owner.outgoingArea.getDocument().getLength());
    }


}
