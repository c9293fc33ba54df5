package unnamed;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * The main window's icon button outside the Mac: a narrow margin and no focus mark.
 */
public class FallbackButton extends JButton
{
	public FallbackButton(Icon icon)
	{
		super(icon);
		setMargin(new Insets(1, 1, 1, 1));
		setFocusPainted(false);
	}

	public FallbackButton(Action action)
	{
		super(action);
		setMargin(new Insets(1, 1, 1, 1));
		setFocusPainted(false);
	}
}
