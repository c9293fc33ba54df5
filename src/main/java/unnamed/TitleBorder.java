package unnamed;

import java.awt.Color;

/**
 * A line under a title; a null colour takes the look and feel's shadow colour.
 */
public class TitleBorder extends LineBorder {

  public TitleBorder(Color color) {
    super(color, 0, 0, 1, 0);
  }
}
