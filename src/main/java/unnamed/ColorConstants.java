/*
 * Holds one shared light gray colour, reused as the border, background and foreground constant.
 */
package unnamed;

import java.awt.Color;

public class ColorConstants
{
	public static final Color GRAY = new Color(204, 204, 204);
	public static final Color BORDER_COLOR = GRAY;
	public static final Color BACKGROUND_COLOR = GRAY;
	public static final Color FOREGROUND_COLOR = GRAY;

	static
	{
		new Color(204, 204, 204);
		new Color(255, 251, 203);
	}
}
