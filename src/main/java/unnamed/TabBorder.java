package unnamed;

import java.awt.Color;

/**
 * A line on top and at the sides, open at the bottom; a null colour takes the look and feel's shadow colour.
 */
public class TabBorder extends LineBorder {

  public TabBorder(Color color) {
    super(color, 1, 1, 0, 1);
  }
}
