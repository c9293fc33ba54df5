package unnamed;

import javax.swing.Action;
import javax.swing.JCheckBox;

/**
 * The main window's online/offline switch outside the Mac: its icons show the state, so it has
 * no text and no focus mark.
 */
public class FallbackCheckBox extends JCheckBox
{
	public FallbackCheckBox(Action action)
	{
		super(action);
		setFocusPainted(false);
	}
}
