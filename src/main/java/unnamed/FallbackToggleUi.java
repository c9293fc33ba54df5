package unnamed;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * Look of the main window's toggles outside the Mac. It holds no state, so one instance serves
 * every toggle: a pressed or selected toggle gets a darker background.
 */
public class FallbackToggleUi extends BasicToggleButtonUI
{
	protected void paintButtonPressed(Graphics g, AbstractButton b)
	{
		if (b.isContentAreaFilled())
		{
			g.setColor(b.getBackground().darker());
			g.fillRect(0, 0, b.getWidth(), b.getHeight());
		}
	}
}
