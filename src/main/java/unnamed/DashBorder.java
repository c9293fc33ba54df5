/*
 * Paints the frame as single-pixel dots at every second position along each edge, with a one-pixel
 * inset on each side so content stays clear of the dots.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * A one-pixel dashed frame; a null colour takes the look and feel's shadow colour.
 */
public class DashBorder extends AbstractBorder {
  public Color color;

  public DashBorder(Color color) {
    this.color = color != null ? color : UIManager.getColor("controlShadow");
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    g.setColor(color);
    // Top and bottom rows get a dot at each even offset; for width 5 that is x, x+2 and x+4.
    for (int i = 0; i < width; i += 2) {
      g.drawLine(x + i, y, x + i, y);
      g.drawLine(x + i, y + height - 1, x + i, y + height - 1);
    }
    for (int i = 0; i < height; i += 2) {
      g.drawLine(x, y + i, x, y + i);
      g.drawLine(x + width - 1, y + i, x + width - 1, y + i);
    }
  }

  public Insets getBorderInsets(Component c) {
    return new Insets(1, 1, 1, 1);
  }
}
