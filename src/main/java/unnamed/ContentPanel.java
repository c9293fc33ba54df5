package unnamed;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * The panel of a settings page, shown in the dialog's scroll pane. It always takes the width of
 * the view; a page that does not scroll vertically takes its height too, so its growing rows fill
 * it.
 */
public class ContentPanel extends JPanel implements Scrollable
{
	public final boolean scrollsVertically;


	public ContentPanel(boolean scrollsVertically, boolean enabled)
	{
		this.scrollsVertically = scrollsVertically;
		setEnabled(enabled);
	}


	public final Dimension getPreferredScrollableViewportSize()
	{
		return getPreferredSize();
	}


	public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return 10;
	}


	public final int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return visibleRect.height;
	}


	public final boolean getScrollableTracksViewportWidth()
	{
		return true;
	}


	public final boolean getScrollableTracksViewportHeight()
	{
		return !scrollsVertically;
	}
}
