package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * The 9 by 9 box with a plus sign of a collapsed tree node.
 */
public class PlusIcon extends MinusIcon {

  public PlusIcon(Color color) {
    super(color);
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    super.paintIcon(c, g, x, y);
    g.drawLine(x + 4, y + 2, x + 4, y + 6);
  }
}
