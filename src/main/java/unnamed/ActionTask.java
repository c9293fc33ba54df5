/*
 * Wraps a Swing Action so that running this task from any thread only queues a DeferredAction for
 * it on the event dispatch thread.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ActionTask implements Runnable {
    public Action action;
    /**
     * One reusable event with id -1, no command and a plain Object as source.
     */
    public static final ActionEvent sharedEvent = new ActionEvent(
        new Object(), -1, null);
    
    public ActionTask(Action action) {
        this.action = action;
    }
    
    public final void run() {
        SwingUtilities.invokeLater(new DeferredAction(this));
    }
}
