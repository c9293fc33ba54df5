package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * A 12 by 12 cross, as on a window's close button; a null colour takes the component's foreground.
 */
public class CloseIcon extends BlankIcon {

  public CloseIcon(Color color) {
    super(color);
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    g.setColor(color != null ? color : c.getForeground());
    for (int i = 0; i < 2; i++) {
      g.drawLine(x + 2 + i, y + 2, x + 9 + i, y + 9);
      g.drawLine(x + 9 + i, y + 2, x + 2 + i, y + 9);
    }
  }

  public int getIconWidth() {
    return 12;
  }

  public int getIconHeight() {
    return 12;
  }
}
