package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the host object.
 */
public class ButtonActionListener implements ActionListener {
	
	/**
	 * Host whose changes are applied on every event.
	 */
	public final Options owner;

	/**
	 * Creates an instance for the specified host object.
	 */
	public ButtonActionListener(Options owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// Every action, whatever its source, applies all of the host's changes.
		owner.applyChanges();
	}
	
}
