/*
 * Toggles the main window from the tray: a visible window is hidden, a hidden one is restored,
 * shown and brought to front.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Bring application window to front or hide.
 */
public class TrayToggleListener implements ActionListener
{
	public WebAssistantFrame owner;


	public TrayToggleListener(WebAssistantFrame o)
	{
		owner = o;
	}


	public final void actionPerformed(ActionEvent e)
	{
		if (owner.isVisible())
		{
			owner.setVisible(false);
		}
		else
		{
			// Clears a minimized state so the window reappears at normal size.
			owner.setState(java.awt.Frame.NORMAL);
			owner.setVisible(true);
			owner.toFront();
		}
	}

}
