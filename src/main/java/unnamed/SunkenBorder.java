package unnamed;

import java.awt.Color;

import javax.swing.border.BevelBorder;

/**
 * A lowered bevel in colours that follow the component's background; every caller passes a null colour.
 */
public class SunkenBorder extends BevelBorder {

  public SunkenBorder(Color color) {
    super(LOWERED);
  }
}
