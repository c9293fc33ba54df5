package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * The 9 by 9 box with a minus sign of an expanded tree node; a null colour takes the component's
 * foreground.
 */
public class MinusIcon extends BlankIcon {

  public MinusIcon(Color color) {
    super(color);
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    g.setColor(color != null ? color : c.getForeground());
    g.drawRect(x, y, 8, 8);
    g.drawLine(x + 2, y + 4, x + 6, y + 4);
  }

  public int getIconWidth() {
    return 9;
  }

  public int getIconHeight() {
    return 9;
  }
}
