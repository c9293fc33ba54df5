/*
 * JPanel that draws a grip of diagonal lines in its bottom-right corner over its normal painting.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class GripPanel
extends JPanel
{
	public GripPanel(LayoutManager layoutManager)
	{
		super(layoutManager);
	}

	public final void paintComponent(Graphics g)
	{
		int w;
		int h;

		super.paintComponent(g);
		w = getWidth();
		h = getHeight();
		g.setColor(Color.WHITE);
		// Each line joins x = w - k on the bottom edge to y = h - k on the right edge. The white
		// lines at k = 13, 9 and 5 sit beside the dark pairs 12/11, 8/7 and 4/3.
		g.drawLine(w - 13, h, w, h - 13);
		g.drawLine(w - 9, h, w, h - 9);
		g.drawLine(w - 5, h, w, h - 5);
		g.setColor(Color.DARK_GRAY);
		g.drawLine(w - 12, h, w, h - 12);
		g.drawLine(w - 11, h, w, h - 11);
		g.drawLine(w - 8, h, w, h - 8);
		g.drawLine(w - 7, h, w, h - 7);
		g.drawLine(w - 4, h, w, h - 4);
		g.drawLine(w - 3, h, w, h - 3);
	}
}
