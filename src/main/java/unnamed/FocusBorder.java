package unnamed;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * The dotted frame of a focused component; a null colour takes the look and feel's focus colour.
 */
public class FocusBorder extends DashBorder {

  public FocusBorder(Color color) {
    super(color != null ? color : UIManager.getColor("Button.focus"));
  }
}
