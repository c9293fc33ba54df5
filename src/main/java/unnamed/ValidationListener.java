package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Revalidates the owner on every document change, so each keystroke in a watched field rechecks
 * the page.
 */
public class ValidationListener implements DocumentListener {
		
	public Validatable owner;
		
	/**
	 * Creates an instance of this object.
	 */
	public ValidationListener(Validatable owner) {
		this.owner = owner;
	}
		
	/**
	 * Revalidates the host object.
	 */
	public final void changedUpdate(DocumentEvent e) {
		// Attribute changes also trigger validation, although the text may be unchanged.
		owner.validateInput();
	}
		
	/**
	* Revalidates the host object.
	*/
	public final void insertUpdate(DocumentEvent e) {
		owner.validateInput();
	}
		
	/**
	 * Revalidates the host object.
	 */
	public final void removeUpdate(DocumentEvent e) {
		owner.validateInput();
	}
		
}
