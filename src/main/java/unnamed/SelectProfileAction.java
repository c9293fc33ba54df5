/*
 * Selects a surf set: actionPerformed queues a SelectProfileTask, which later hands the stored
 * profile to controller.selectProfile on the event thread.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class SelectProfileAction extends AbstractAction {
    public WebAssistantFrame controller;
    public SurfSettings profile;
    
    public SelectProfileAction(WebAssistantFrame controller, SurfSettings profile) {
        this.controller = controller;
        this.profile = profile;
    }
    
    public final void actionPerformed(ActionEvent actionEvent) {
        SwingUtilities.invokeLater(new SelectProfileTask(this));
    }
}
