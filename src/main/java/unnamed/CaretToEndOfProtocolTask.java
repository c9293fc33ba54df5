/*
 * Runnable that sets the caret of the owner frame's protocol area to its document length, after
 * the last character.
 */
package unnamed;

public class CaretToEndOfProtocolTask 
implements Runnable {

  public final WebAssistantFrame owner;

  public CaretToEndOfProtocolTask(WebAssistantFrame owner) {
    this.owner = owner;
  }
 
  public final void run() {
    owner.protocolArea.setCaretPosition(
      owner.protocolArea.getDocument().getLength());
  }
}
