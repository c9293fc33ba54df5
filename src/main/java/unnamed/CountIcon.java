package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 *  Icon with a state image chosen by count and a counter value.
 */
public class CountIcon implements Icon
{
	public TaskQueue taskQueue;

	public Image zeroImage;

	public Image lowImage;

	public Image mediumImage;

	public Image highImage;

	public Font countFont = new Font("Arial", Font.PLAIN, 9);


	public CountIcon(TaskQueue queue)
	{
		taskQueue = queue;

		zeroImage = ((ImageIcon) ImageResources.getIcon(38)).getImage();
		lowImage = ((ImageIcon) ImageResources.getIcon(39)).getImage();
		mediumImage = ((ImageIcon) ImageResources.getIcon(40)).getImage();
		highImage = ((ImageIcon) ImageResources.getIcon(41)).getImage();
	}


	public final int getIconHeight() { return 20; }


	public final int getIconWidth() { return 20; }


	/**
	 *  Display the object's icon.
	 */
	public final void paintIcon(Component c, Graphics g, int x, int y)
	{
		int count = taskQueue.size();
		// 0 gives the zero image, below 11 the low image, 11 to 100 the medium image, and 101 or
		// more the high image; a negative count gives the low image.
		g.drawImage(count == 0 ? zeroImage : (count < 11 ? lowImage : (count < 101 ? mediumImage : highImage)), x, y, c);
		g.setFont(countFont);
		g.setColor(Color.black);
		// The number drawn is the current surf set's prefetch depth, not from taskQueue.
		int frettDepth = AppState.currentSurfSet.frettDepth;
		// Single digits start at x+15 and longer numbers at x+11; baseline y+19 sits inside the
		// 20-pixel height.
		g.drawString(Integer.toString(frettDepth), x + (frettDepth < 10 ? 15 : 11), y + 19);
	}

}
