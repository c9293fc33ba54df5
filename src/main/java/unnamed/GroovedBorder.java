package unnamed;

import java.awt.Color;

import javax.swing.border.EtchedBorder;

/**
 * An etched groove; with a null colour the groove follows the component's background.
 */
public class GroovedBorder extends EtchedBorder {

  public GroovedBorder(Color color) {
    super(LOWERED, color != null ? color.brighter() : null, color);
  }
}
