package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * A one-pixel frame with a two-pixel shadow at the right and bottom; a null colour takes the look
 * and feel's dark shadow colour.
 */
public class ShadowBorder extends AbstractBorder {
  public Color color;

  public ShadowBorder(Color color) {
    this.color = color != null ? color : UIManager.getColor("controlDkShadow");
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    g.setColor(color);
    g.drawRect(x, y, width - 3, height - 3);
    g.fillRect(x + 2, y + height - 2, width - 2, 2);
    g.fillRect(x + width - 2, y + 2, 2, height - 2);
  }

  public Insets getBorderInsets(Component c) {
    return new Insets(1, 1, 3, 3);
  }
}
