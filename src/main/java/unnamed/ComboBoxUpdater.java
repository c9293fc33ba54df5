/*
 * Holds an interval and a combo box, and when run, queues a new HtmlPages built from itself on the
 * Swing event thread.
 */
package unnamed;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class ComboBoxUpdater implements Runnable {

	public long       interval;
	public JComboBox  comboBox;

	public ComboBoxUpdater( long interval, JComboBox comboBox ) {
		this.interval = interval;
		this.comboBox  = comboBox;
	}

	public final void run() {
		SwingUtilities.invokeLater( new HtmlPages( this ));
	}
}
