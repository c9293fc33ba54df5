/*
 * Action bound to a combo box and an interval. Firing it queues a SelectIndexTask on the event
 * thread, and that task selects the entry equal to RefreshInterval(interval, 0) and repaints.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class SelectAction extends AbstractAction {
    public long interval;
    public JComboBox combo;
    
    public SelectAction(long interval, JComboBox combo) {
        this.interval = interval;
        this.combo = combo;
    }
    
    public final void actionPerformed(ActionEvent actionEvent) {
        SwingUtilities.invokeLater(new SelectIndexTask(this));
    }
}
