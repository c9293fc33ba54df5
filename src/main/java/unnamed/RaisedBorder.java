package unnamed;

import java.awt.Color;

import javax.swing.border.BevelBorder;

/**
 * A raised bevel in colours that follow the component's background; every caller passes a null colour.
 */
public class RaisedBorder extends BevelBorder {

  public RaisedBorder(Color color) {
    super(RAISED);
  }
}
