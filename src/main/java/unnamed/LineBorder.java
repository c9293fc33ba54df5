package unnamed;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.border.MatteBorder;

/**
 * A one-pixel line on the sides given; a null colour takes the look and feel's shadow colour.
 */
public class LineBorder extends MatteBorder {

  public LineBorder(Color color) {
    this(color, 1, 1, 1, 1);
  }

  public LineBorder(Color color, int top, int left, int bottom, int right) {
    super(top, left, bottom, right, color != null ? color : UIManager.getColor("controlShadow"));
  }
}
