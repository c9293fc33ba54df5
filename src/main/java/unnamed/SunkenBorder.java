package unnamed;

import java.awt.Color;

import javax.swing.border.BevelBorder;

/**
 * A lowered one-pixel bevel; with a null colour the bevel colours follow the component's background.
 */
public class SunkenBorder extends BevelBorder {

  public SunkenBorder(Color color) {
    super(LOWERED);
    if (color != null) {
      highlightOuter = color.brighter().brighter();
      highlightInner = color.brighter();
      shadowInner = color;
      shadowOuter = color.darker();
    }
  }
}
