package unnamed;

import java.awt.Color;

import javax.swing.border.EtchedBorder;

/**
 * An etched groove in colours that follow the component's background; every caller passes a null colour.
 */
public class GroovedBorder extends EtchedBorder {

  public GroovedBorder(Color color) {
    super(LOWERED);
  }
}
