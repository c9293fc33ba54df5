package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Wizard page that edits the registration data held in LicenseManager.licenseData. Fields start
 * from the stored values and are written back in full on every button press.
 */
public class ProxySettingsPanel extends BasePanel implements Validatable
{
	public boolean canSave;
	public boolean useSystemProxy;
	public TextSanitizer validator = new TextSanitizer();
	public boolean testPassed = false;
	public JLabel titleLabel;
	public JLabel hostLabel;
	public JTextField hostField;
	public JComboBox proxyCombo;
	public PageListModel proxyModel;
	public JLabel typeLabel;
	public JTextField userField;
	public JLabel userLabel;
	public JTextField passwordField;
	public JLabel passwordLabel;
	public JTextField pathField;
	public String lastValue = null;

	public ProxySettingsPanel(WizardBase owner, boolean useProxy, boolean readOnly)
	{
		super(owner);

		// Only the read-only case blocks going back, because canGoBack returns this flag.
		this.canSave = !readOnly;
		this.useSystemProxy = useProxy;

		buildFields();
		FormLayout layout = new FormLayout("r:p, 3dlu, p, p:grow",
			"p, 10dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");
		layout.setRowGroups(new int[][] {{3, 5, 7, 9}});
		this.setLayout(layout);

		CellConstraints cb = new CellConstraints();
		this.add(titleLabel, cb.xyw(1, 1, 4));

		this.add(hostLabel, cb.xy(1, 3));
		this.add(hostField, cb.xyw(3, 3, 2));

		this.add(typeLabel, cb.xy(1, 5));
		this.add(proxyCombo, cb.xy(3, 5));
		this.add(userField, cb.xy(4, 5));

		this.add(userLabel, cb.xy(1, 7));
		this.add(passwordField, cb.xyw(3, 7, 2));

		this.add(passwordLabel, cb.xy(1, 9));
		this.add(pathField, cb.xyw(3, 9, 2));
	}

	private final void buildFields()
	{
		this.titleLabel = new JLabel("");

		final ValidationListener fieldValidator = new ValidationListener(this);
		final RegistrationInfo info = LicenseManager.licenseData;
		this.hostLabel = new JLabel("");
		this.hostField = new JTextField(20);
		this.hostField.setText(info.getCompany());
		this.hostField.getDocument().addDocumentListener(fieldValidator);

		this.proxyModel = new PageListModel(info.getSalutation(),
			new ComboItem[] {new ComboItem(0, 142), new ComboItem(1, 143)});
		this.proxyCombo = new JComboBox(proxyModel);
		this.proxyCombo.setOpaque(false);

		this.typeLabel = new JLabel("");
		this.userField = new JTextField(20);
		// setDocument replaces the document, so the validation listener has to be added after it.
		// A listener added earlier would stay on the discarded document.
		this.userField.setDocument(new SymbolFreeDocument());
		// The field is prefilled before the listener is attached, so loading stored text does not
		// trigger validation.
		this.userField.setText(info.getFirstName());
		this.userField.getDocument().addDocumentListener(fieldValidator);

		this.userLabel = new JLabel("");
		this.passwordField = new JTextField(20);
		this.passwordField.setDocument(new SymbolFreeDocument());
		this.passwordField.setText(info.getLastName());
		this.passwordField.getDocument().addDocumentListener(fieldValidator);

		this.passwordLabel = new JLabel("");
		this.pathField = new JTextField(20);
		this.pathField.setDocument(new DelegatingDocument());
		this.pathField.setText(info.getEmail());
		this.pathField.getDocument().addDocumentListener(fieldValidator);
	}

	public final void focusInitial()
	{
		// Validate the prefilled address first so the wizard buttons match it when the page
		// appears.
		validateInput();
		this.userField.grabFocus();
	}

	/**
	 * Copies every field into licenseData after a reset, whatever the button. The license type is
	 * 0 when the page was opened with useProxy and 6 otherwise.
	 */
	public final int handleButton(int ID)
	{
		final String email = this.pathField.getText();
		RegistrationInfo info = LicenseManager.licenseData;
		info.reset();
		info.setLicense((useSystemProxy) ? 0 : 6);
		info.setCompany(this.hostField.getText());
		info.setSalutation(((ComboItem) this.proxyModel.getSelectedItem()).getValue());
		info.setFirstName(this.userField.getText());
		info.setLastName(this.passwordField.getText());
		info.setLanguage((AppState.isGerman()) ? 1 : 0);
		info.setEmail(email);

		// For button ID 1, an address that has not been confirmed yet must be confirmed in a
		// dialog. Once confirmed, the same address is not asked about again.
		if (ID == 1 && !email.equals(this.lastValue))
		{
			final String[] buttonNames = new String [] {HtmlPages.getStringDefault(126),
				HtmlPages.getStringDefault(125)};
			final String warning = HtmlPages.formatSingle(127, email);
			final String title = HtmlPages.getStringDefault(128);

			// Only the second option (index 1) confirms. The first option and closing the dialog
			// (CLOSED_OPTION, -1) both return -2 with focus on the address field, and the data
			// written above stays in licenseData.
			if (JOptionPane.showOptionDialog(this, warning, title, JOptionPane.OK_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, buttonNames, buttonNames[0]) != 1)
			{
				this.pathField.setCaretPosition(0);
				this.pathField.grabFocus();
				return -2;
			}

			this.lastValue = email;
		}

		return -1;
	}

	public final boolean canGoBack()
	{
		return this.canSave;
	}

	public final boolean isReady()
	{
		return this.testPassed;
	}

	/**
	 * Acts only when validity flips, so the default button and refreshButtons are touched once per
	 * change rather than on each keystroke. The default button is set only when the address
	 * becomes valid.
	 */
	public final void validateInput()
	{
		final boolean testResult = this.validator.isValidEmail(this.pathField.getText());

		if (testResult != this.testPassed)
		{
			if (testResult) this.getRootPane().setDefaultButton(owner.defaultButton);
			this.testPassed = testResult;
			owner.refreshButtons();
		}
	}

	public final void updateText()
	{
		owner.setTitleText((useSystemProxy) ? 146 : 148);

		super.setLabelText(this.titleLabel, (useSystemProxy) ? 145 : 147);
		super.setLabelWithColon(this.hostLabel, 144);
		super.setLabelWithColon(this.typeLabel, 141);
		super.setLabelWithColon(this.userLabel, 140);
		// Built by hand rather than with setLabelWithColon so that the label gets a "* " prefix.
		this.passwordLabel.setText(new StringBuffer("* ").append(HtmlPages.getStringDefault(139))
			.append(':').toString());
	}
}
