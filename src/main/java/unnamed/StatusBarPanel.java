/*
 * Status bar panel that paints, over its normal background, an etched line along the top and a
 * diagonal grip in the lower right corner.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class StatusBarPanel extends JPanel {

    public StatusBarPanel(WebAssistantFrame owner, LayoutManager manager) {
        super(manager);


    }


    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        final int width = getWidth();
        final int height = getHeight();
        // The white line at y=1 sits under the dark line at y=0 and makes the edge look etched.
        g.setColor(Color.WHITE);
        g.drawLine(0, 1, width, 1);
        // Each diagonal runs n pixels left and up from the corner. Dark pairs at 12/11, 8/7 and
        // 4/3 each get a white line just outside them at 13, 9 and 5, giving three ridges.
        g.drawLine(width - 13, height, width, height - 13);
        g.drawLine(width - 9, height, width, height - 9);
        g.drawLine(width - 5, height, width, height - 5);
        g.setColor(Color.DARK_GRAY);
        g.drawLine(0, 0, width, 0);
        g.drawLine(width - 12, height, width, height - 12);
        g.drawLine(width - 11, height, width, height - 11);
        g.drawLine(width - 8, height, width, height - 8);
        g.drawLine(width - 7, height, width, height - 7);
        g.drawLine(width - 4, height, width, height - 4);
        g.drawLine(width - 3, height, width, height - 3);
    }


}
