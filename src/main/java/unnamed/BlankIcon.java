package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A 16 by 16 icon that paints nothing, or only its background colour when one is given; it keeps
 * menu texts aligned with the items that have icons.
 */
public class BlankIcon implements Icon {
  public Color color;

  public BlankIcon(Color color) {
    this.color = color;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    if (color != null) {
      g.setColor(color);
      g.fillRect(x, y, getIconWidth(), getIconHeight());
    }
  }

  public int getIconWidth() {
    return 16;
  }

  public int getIconHeight() {
    return 16;
  }
}
