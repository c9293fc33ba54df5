package unnamed;

public class CaretToEndOfSecondFieldTask 
implements Runnable {

  public final WebAssistantFrame owner;

  public CaretToEndOfSecondFieldTask(WebAssistantFrame owner) {
    this.owner = owner;
  }
 
  /**
   * Puts the caret after the last character. As a text component change, it belongs on the Swing
   * event thread.
   */
  public final void run() {
    owner.protocolArea.setCaretPosition(
      owner.protocolArea.getDocument().getLength());
  }
}
