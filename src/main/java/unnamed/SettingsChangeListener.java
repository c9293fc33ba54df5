package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Forwards action and document events to the host object.
 */
public class SettingsChangeListener implements ActionListener, DocumentListener {
	
	/**
	 * Host whose changes are rechecked on every event.
	 */
	public final Options owner;

	/**
	 * Creates an instance for the specified host object.
	 */
	public SettingsChangeListener(Options owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// Every action, whatever its source, lets the host recheck its changes.
		owner.updateDirtyState();
	}

	public final void insertUpdate(DocumentEvent e) {
		owner.updateDirtyState();
	}

	public final void removeUpdate(DocumentEvent e) {
		owner.updateDirtyState();
	}

	public final void changedUpdate(DocumentEvent e) {
		owner.updateDirtyState();
	}
	
}
