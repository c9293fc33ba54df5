/*
 * Draws a button's edge in one colour: raised normally, and with a sunken border of the same
 * colour while the button is down.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;

/**
 * A raised bevel that is drawn lowered while the button is pressed or selected.
 */
public class ButtonBorder extends RaisedBorder {
  public SunkenBorder pressed;

  public ButtonBorder(Color color) {
    super(color);
    pressed = new SunkenBorder(color);
  }

  /**
   * Pressed counts only while armed, so dragging off a held button lifts it again; a selected
   * toggle stays sunken.
   */
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    if (c instanceof AbstractButton) {
      ButtonModel model = ((AbstractButton) c).getModel();
      if (model.isPressed() && model.isArmed() || model.isSelected()) {
        pressed.paintBorder(c, g, x, y, width, height);
        return;
      }
    }
    super.paintBorder(c, g, x, y, width, height);
  }
}
