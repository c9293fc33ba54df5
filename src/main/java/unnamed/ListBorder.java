package unnamed;

import java.awt.Color;

/**
 * A frame around a list; a null colour takes the look and feel's shadow colour.
 */
public class ListBorder extends LineBorder {

  public ListBorder(Color color) {
    super(color, 1, 1, 1, 1);
  }
}
