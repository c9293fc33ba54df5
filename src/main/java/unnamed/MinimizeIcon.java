package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * The minimize icon of HtmlPages: a 12 by 12 icon with a bar along its bottom; a null colour
 * takes the component's foreground.
 */
public class MinimizeIcon extends CloseIcon {

  public MinimizeIcon(Color color) {
    super(color);
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    g.setColor(color != null ? color : c.getForeground());
    g.fillRect(x + 2, y + 8, 8, 2);
  }
}
