package unnamed;

import java.awt.Color;

import javax.swing.border.BevelBorder;

/**
 * A raised one-pixel bevel; with a null colour the bevel colours follow the component's background.
 */
public class RaisedBorder extends BevelBorder {

  public RaisedBorder(Color color) {
    super(RAISED);
    if (color != null) {
      highlightOuter = color.brighter().brighter();
      highlightInner = color.brighter();
      shadowInner = color;
      shadowOuter = color.darker();
    }
  }
}
