/*
 * Text pane that is not stretched to the viewport width, so long lines do not wrap.
 */
package unnamed;

import javax.swing.JTextPane;

public class NoWrapTextPane extends JTextPane {
    public NoWrapTextPane(MirrorFrame owner) {
    
    }
    
    public final boolean getScrollableTracksViewportWidth() {
        return false;
    }
}
