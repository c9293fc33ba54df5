package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * The 13 by 13 check arrow of HtmlPages.paintArrow; a null colour takes the component's foreground.
 */
public class ArrowIcon extends BlankIcon {

  public ArrowIcon(Color color) {
    super(color);
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    g.setColor(color != null ? color : c.getForeground());
    HtmlPages.paintArrow(g, x, y);
  }

  public int getIconWidth() {
    return 13;
  }

  public int getIconHeight() {
    return 13;
  }
}
