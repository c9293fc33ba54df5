/*
 * Lets menus or buttons share one Swing action that opens additional mirror windows.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class NewWindowAction extends AbstractAction {

	public NewWindowAction(WebAssistantFrame owner) {

	}

	/**
	 * Every invocation creates another MirrorFrame.
	 */
	public final void actionPerformed(ActionEvent e) {
		new MirrorFrame();
	}

}
