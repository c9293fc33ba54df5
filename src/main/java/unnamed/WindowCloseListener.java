package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *  Closes the owner when its window is closing.
 */
public class WindowCloseListener extends WindowAdapter
{

	public final AboutDialog owner;


	public WindowCloseListener(AboutDialog o)
	{
		owner = o;
	}


	public final void windowClosing(WindowEvent e)
	{
		// Closing the window takes the same path as the owner's own close.
		owner.close();
	}
}
