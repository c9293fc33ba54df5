/*
 * Wizard page that shows one status label and, once it gets initial focus, starts an
 * ActivationThread to apply the current surf set in the background. It never reports itself ready,
 * valid or finishable, and handleButton always returns -2, so the thread alone moves the wizard
 * on.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.JLabel;

public class ActivationPanel extends BasePanel {
	public JLabel statusLabel = new JLabel("");

	public ActivationPanel( WizardBase frame ) {
		super( frame );
		FormLayout            layout      = new FormLayout(
			"p",
			"p"
		);
		setLayout( layout );
		CellConstraints       cb          = new CellConstraints();
		add( statusLabel,   cb.xy( 1, 1 ));
	}

	public final void focusInitial() {
		// The thread switches the wizard page itself when it ends.
		new ActivationThread( this, "" ).start();
	}

	public final int handleButton( int id ) {
		return -2;
	}

	public final boolean canFinish() {
		return false;
	}
    
	public final boolean isInputValid() {
		return false;
	}

	public final boolean isReady() {
		return false;
	}

	public final void updateText() {
		super.setLabelText( statusLabel, 136 );
		owner.setHint( 137 );
	}
}
