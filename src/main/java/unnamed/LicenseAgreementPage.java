package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;

/**
 * Page of a first run that asks the user to accept the licence agreement. Accepting leads to the
 * licence choice (ID 2); declining ends the setup.
 */
public class LicenseAgreementPage extends BasePanel {
	
	/**
	 * Links to the licence agreement.
	 */
	public JEditorPane agreementText;
	public JRadioButton acceptRadio;
	public JRadioButton declineRadio;
	
	public LicenseAgreementPage(WizardBase owner) {
		super(owner);
		agreementText = super.createLinkPane(158);
		acceptRadio = new JRadioButton("", false);
		acceptRadio.setOpaque(false);
		// Nothing is accepted until the user chooses so.
		declineRadio = new JRadioButton("", true);
		declineRadio.setOpaque(false);
		ButtonGroup group = new ButtonGroup();
		group.add(acceptRadio);
		group.add(declineRadio);
		setLayout(new FormLayout("p", "p, 10dlu, p, 3dlu, p"));
		CellConstraints cells = new CellConstraints();
		add(agreementText, cells.xy(1, 1));
		add(acceptRadio, cells.xy(1, 3));
		add(declineRadio, cells.xy(1, 5));
	}

	public final void focusInitial() {
		if (acceptRadio.isSelected()) acceptRadio.grabFocus();
		else declineRadio.grabFocus();
	}

	/**
	 * Back takes the default step. Next gives 2 once the agreement is accepted, otherwise the
	 * default step, which the wizard takes as the end of the setup.
	 */
	public final int handleButton(int id) {
		if (id != 0 && acceptRadio.isSelected()) {
			return 2;
		}
		return -1;
	}

	public final void updateText() {
		owner.setTitleText(207);
		agreementText.setText(
			HtmlPages.formatSingle(
				206,
				owner.getPageUrl("licenseAgreement")));
		super.setButtonText(acceptRadio, 186);
		super.setButtonText(declineRadio, 185);
	}

}
