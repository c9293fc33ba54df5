/*
 * Registration form page of a wizard: it shows company, salutation, first and last name and email,
 * prefilled from LicenseManager.licenseData. Edits to any text field go to a ValidationListener
 * built on this page, and validateInput checks the email, keeping emailValid, which isReady
 * returns. handleButton writes every field back into licenseData. For button id 1 it also asks the
 * user to confirm an email address not yet confirmed.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class RegistrationFormPanel extends BasePanel implements Validatable
{
	public boolean backAllowed;
	/**
	 * Picks the license type in handleButton and the title and intro text ids in updateText.
	 */
	public boolean isEvaluation;
	public TextSanitizer validator = new TextSanitizer();
	/**
	 * Starts false, so the first valid email counts as a change and refreshes the wizard buttons.
	 */
	public boolean emailValid = false;
	public JLabel introLabel;
	public JLabel companyLabel;
	public JTextField companyField;
	public JComboBox salutationCombo;
	public ArrayComboBoxModel salutationModel;
	public JLabel salutationLabel;
	public JTextField firstNameField;
	public JLabel lastNameLabel;
	public JTextField lastNameField;
	public JLabel emailLabel;
	public JTextField emailField;
	/**
	 * Null until the user confirms an address, so the first press of button 1 always asks.
	 */
	public String confirmedEmail = null;

	public RegistrationFormPanel(WizardBase owner, boolean isEvaluation, boolean launchedFromDialog)
	{
		super(owner);

		// Only a form opened from a dialog blocks going back, because canGoBack returns this flag.
		this.backAllowed = !launchedFromDialog;
		this.isEvaluation = isEvaluation;

		buildFields();
		// Column 1 holds the right-aligned labels and column 4 grows. The row group gives the four
		// field rows equal height.
		FormLayout layout = new FormLayout("r:p, 3dlu, p, p:grow",
			"p, 10dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");
		layout.setRowGroups(new int[][] {{3, 5, 7, 9}});
		this.setLayout(layout);

		CellConstraints cb = new CellConstraints();
		this.add(introLabel, cb.xyw(1, 1, 4));

		this.add(companyLabel, cb.xy(1, 3));
		this.add(companyField, cb.xyw(3, 3, 2));

		this.add(salutationLabel, cb.xy(1, 5));
		this.add(salutationCombo, cb.xy(3, 5));
		// The salutation combo and the first name share row 5, under the salutation label.
		this.add(firstNameField, cb.xy(4, 5));

		this.add(lastNameLabel, cb.xy(1, 7));
		this.add(lastNameField, cb.xyw(3, 7, 2));

		this.add(emailLabel, cb.xy(1, 9));
		this.add(emailField, cb.xyw(3, 9, 2));
	}

	private final void buildFields()
	{
		this.introLabel = new JLabel("");

		final ValidationListener fieldValidator = new ValidationListener(this);
		final RegistrationInfo info = LicenseManager.licenseData;
		this.companyLabel = new JLabel("");
		this.companyField = new JTextField(20);
		this.companyField.setText(info.getCompany());
		// Each listener is added after setText, so prefilling a field reports no edit;
		// focusInitial validates once instead.
		this.companyField.getDocument().addDocumentListener(fieldValidator);

		this.salutationModel = new ArrayComboBoxModel(info.getSalutation(),
			new ComboItem[] {new ComboItem(0, 142), new ComboItem(1, 143)});
		this.salutationCombo = new JComboBox(salutationModel);
		this.salutationCombo.setOpaque(false);

		this.salutationLabel = new JLabel("");
		this.firstNameField = new JTextField(20);
		// The document is set before setText, so the stored name is inserted into this document
		// too.
		this.firstNameField.setDocument(new SymbolFreeDocument());
		this.firstNameField.setText(info.getFirstName());
		this.firstNameField.getDocument().addDocumentListener(fieldValidator);

		this.lastNameLabel = new JLabel("");
		this.lastNameField = new JTextField(20);
		this.lastNameField.setDocument(new SymbolFreeDocument());
		this.lastNameField.setText(info.getLastName());
		this.lastNameField.getDocument().addDocumentListener(fieldValidator);

		this.emailLabel = new JLabel("");
		this.emailField = new JTextField(20);
		this.emailField.setDocument(new DelegatingDocument());
		this.emailField.setText(info.getEmail());
		this.emailField.getDocument().addDocumentListener(fieldValidator);
	}

	public final void focusInitial()
	{
		validateInput();
		this.firstNameField.grabFocus();
	}

	/**
	 * Copies every field into licenseData after a reset, whatever the button. The license type is
	 * 0 when the page was opened with isEvaluation and 6 otherwise.
	 */
	public final int handleButton(int ID)
	{
		final String email = this.emailField.getText();
		RegistrationInfo info = LicenseManager.licenseData;
		// Any field not set below is left as reset cleared it.
		info.reset();
		info.setLicense((isEvaluation) ? 0 : 6);
		info.setCompany(this.companyField.getText());
		info.setSalutation(((ComboItem) this.salutationModel.getSelectedItem()).getValue());
		info.setFirstName(this.firstNameField.getText());
		info.setLastName(this.lastNameField.getText());
		info.setLanguage((AppState.isGerman()) ? 1 : 0);
		info.setEmail(email);

		if (ID == 1 && !email.equals(this.confirmedEmail))
		{
			final String[] buttonNames = new String [] {HtmlPages.getStringDefault(126),
				HtmlPages.getStringDefault(125)};
			final String warning = HtmlPages.formatSingle(127, email);
			final String title = HtmlPages.getStringDefault(128);

			if (JOptionPane.showOptionDialog(this, warning, title, JOptionPane.OK_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, buttonNames, buttonNames[0]) != 1)
			{
				this.emailField.setCaretPosition(0);
				this.emailField.grabFocus();
				return -2;
			}

			// Pressing again with the same address skips the dialog; any edit of the address asks
			// again.
			this.confirmedEmail = email;
		}

		return -1;
	}

	public final boolean canGoBack()
	{
		return this.backAllowed;
	}

	public final boolean isReady()
	{
		return this.emailValid;
	}

	public final void validateInput()
	{
		final boolean valid = this.validator.isValidEmail(this.emailField.getText());

		// Only a change of validity refreshes the buttons. The default button is set when the
		// email becomes valid and is not cleared when it becomes invalid.
		if (valid != this.emailValid)
		{
			if (valid) this.getRootPane().setDefaultButton(owner.nextButton);
			this.emailValid = valid;
			owner.refreshButtons();
		}
	}

	public final void updateText()
	{
		owner.setTitleText((isEvaluation) ? 146 : 148);

		super.setLabelText(this.introLabel, (isEvaluation) ? 145 : 147);
		super.setLabelWithColon(this.companyLabel, 144);
		super.setLabelWithColon(this.salutationLabel, 141);
		super.setLabelWithColon(this.lastNameLabel, 140);
		// The email label gets a leading "* " and is built here instead of with setLabelWithColon.
		this.emailLabel.setText(new StringBuffer("* ").append(HtmlPages.getStringDefault(139))
			.append(':').toString());
	}
}
