package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Validates input when the proxy-checkbox is updated.
 */
public class CheckboxActionListener implements ActionListener {
	
	/**
	 * Back-reference to the host panel.
	 */
	public final ProxyPage panel;
	
	/**
	 * Creates an instance for the specified panel.
	 */
	public CheckboxActionListener(ProxyPage panel) {
		this.panel = panel;
	}

	/**
	 * Runs on every toggle, because unchecking makes the page valid whatever the fields contain.
	 */
	public final void actionPerformed(ActionEvent e) {
		// enable or disable fields depending on the state of the checkbox
		panel.updateFieldEnabled();
		// Validation runs on each toggle so the buttons follow the new checkbox state.
		panel.validateInput();
	}

}
