package unnamed;

import java.awt.Color;

/**
 * A frame around a table; a null colour takes the look and feel's shadow colour.
 */
public class TableBorder extends LineBorder {

  public TableBorder(Color color) {
    super(color, 1, 1, 1, 1);
  }
}
