package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;

/**
 * Entering a combo box asks the frame to show that box's help text; leaving does nothing.
 */
public class ComboBoxHoverListener extends MouseAdapter {
    public JComboBox comboBox;
    public final WebAssistantFrame owner;

    public ComboBoxHoverListener(WebAssistantFrame owner, JComboBox combo) {
        this.owner = owner;
        comboBox = combo;
    }

    public final void mouseEntered(MouseEvent e) {
        this.owner.updateHelpText(comboBox);
    }

    public final void mouseExited(MouseEvent e) {

    }


}
