package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 *  Gives the component the focus when the mouse is pressed.
 */
public class FocusGrabber extends MouseAdapter
{

	public JComponent component;


	public FocusGrabber(JComponent c)
	{
		component = c;
	}


	public final void mousePressed(MouseEvent e)
	{
		// Focus moves on press, before release or click.
		component.grabFocus();
	}

}
