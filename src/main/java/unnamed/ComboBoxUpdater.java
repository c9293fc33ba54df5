package unnamed;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class ComboBoxUpdater implements Runnable {

	public long       timestamp;
	public JComboBox  comboBox;

	public ComboBoxUpdater( long timestamp, JComboBox comboBox ) {
		this.timestamp = timestamp;
		this.comboBox  = comboBox;
	}

	/**
	 * Hands the update to the event dispatch thread, with HtmlPages wrapping this updater.
	 */
	public final void run() {
		SwingUtilities.invokeLater( new HtmlPages( this ));
	}
}
