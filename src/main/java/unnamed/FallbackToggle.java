package unnamed;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * The main window's icon toggle outside the Mac: a narrow margin and no focus mark.
 */
public class FallbackToggle extends JToggleButton
{
	public FallbackToggle(Icon icon, boolean selected)
	{
		super(icon, selected);
		setMargin(new Insets(1, 1, 1, 1));
		setFocusPainted(false);
	}
}
