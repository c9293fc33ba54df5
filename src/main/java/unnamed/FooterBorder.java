package unnamed;

import java.awt.Color;

/**
 * A line above a footer; a null colour takes the look and feel's shadow colour.
 */
public class FooterBorder extends LineBorder {

  public FooterBorder(Color color) {
    super(color, 1, 0, 0, 0);
  }
}
