package unnamed;

import java.awt.Color;

/**
 * A two-pixel stripe at the bottom; a null colour takes the look and feel's shadow colour.
 */
public class StripeBorder extends LineBorder {

  public StripeBorder(Color color) {
    super(color, 0, 0, 2, 0);
  }
}
