/*
 * Runnable that sets the caret of the owner frame's incoming area to its document length, after
 * the last character.
 */
package unnamed;

public class CaretToEndOfIncomingTask 
implements Runnable {

  public final WebAssistantFrame owner;

  public CaretToEndOfIncomingTask(WebAssistantFrame owner) {
    this.owner = owner;
  }
 
  public final void run() {
    owner.incomingArea.setCaretPosition(
      owner.incomingArea.getDocument().getLength());
  }
}
