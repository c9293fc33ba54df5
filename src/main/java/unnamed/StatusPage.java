package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.JLabel;

/**
 * Page that shows a registration message.
 */
public class StatusPage extends BasePanel {
	
	/**
	 * Displays the registration message.
	 */
	public JLabel messageLabel;	
	
	/**
	 * Selects the result of handleButton.
	 */
	public boolean launchedFromDialog;
	
	/**
	 * Creates an instance of this panel.
	 */
	public StatusPage(WizardBase owner, boolean launchedFromDialog) {
		super(owner);
		this.launchedFromDialog = launchedFromDialog;
		messageLabel = new JLabel("");
		// define the layout
		setLayout(new FormLayout("p", "p"));
		CellConstraints cells = new CellConstraints();
		// add the components
		add(messageLabel, cells.xy(1, 1));
	}
	
	public final void focusInitial() {
	}

	/**
	 * Any button returns 12 when launched from a dialog, otherwise -1.
	 */
	public final int handleButton(int id) {
		if (launchedFromDialog) {
			return 12;
		}
		return -1;
	}

	public final void updateText() {
		// License type 6 selects message 129, any other type 130; both are filled with the
		// registration email.
		messageLabel.setText(
			HtmlPages.formatSingle(
				LicenseManager.licenseData.isLicense(6) ?
				129 : 130,
				LicenseManager.licenseData.getEmail())
				);
		owner.setTitleText(131);
	}

}
