/*
 * On a close request, hides and disposes the MirrorFrame, and only then sets the frame's public
 * closed flag to true.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class CloseListener extends WindowAdapter {
    public final MirrorFrame frame;
    public CloseListener(MirrorFrame frame) {
        this.frame = frame;
    }
    
    public final void windowClosing(WindowEvent actionEvent) {
        this.frame.setVisible(false);
        this.frame.dispose();
        this.frame.closed = true;
    }
}
