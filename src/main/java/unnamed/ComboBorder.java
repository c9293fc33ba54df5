package unnamed;

import java.awt.Color;

/**
 * A frame around a combo box; a null colour takes the look and feel's shadow colour.
 */
public class ComboBorder extends LineBorder {

  public ComboBorder(Color color) {
    super(color, 1, 1, 1, 1);
  }
}
