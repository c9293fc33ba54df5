package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Page with the proxy settings.
 */
public class ProxyPage extends BasePanel implements Validatable {
	
	/**
	 * Displays the heading for this page.
	 */
	public JLabel headingLabel;
	
	/**
	 * Checkbox that enables the proxy fields.
	 */
	public JCheckBox enableCheckBox;
	
	/**
	 * Text field to enter the address portion of a proxy-address.
	 */
	public JTextField hostField;
	public JLabel portLabel;
	
	/**
	 * Small text field to enter the port portion of a proxy-address.
	 */
	public JTextField portField;
	
	/**
	 * Creates an instance of this panel.
	 */
	public ProxyPage(WizardBase owner) {
		super(owner);
		headingLabel = new JLabel("");
		enableCheckBox = new JCheckBox("", false);
		enableCheckBox.addActionListener(new CheckboxActionListener(this));
		enableCheckBox.setOpaque(false);
		SurfSettings settings = AppState.currentSurfSet;
		ValidationListener listener = new ValidationListener(this);
		hostField = new JTextField(5);
		// The filter document is set before setText so the initial text passes through it.
		hostField.setDocument(new FilterDocument(0));
		hostField.setText(settings.proxyHttpHost);
		// The listener is added after the initial text is set, so filling the field fires no
		// validation.
		hostField.getDocument().addDocumentListener(listener);
		portLabel = new JLabel("");
		portField = new JTextField(5);
		portField.setDocument(new DigitsDocument(settings.proxyHttpPort));
		portField.getDocument().addDocumentListener(listener);
		// select the checkbox by default
		enableCheckBox.setSelected(true);
		// setSelected fires no action event, so the fields are enabled explicitly. The box starts
		// selected regardless of settings.proxyHttpEnabled.
		updateFieldEnabled();
		// define the layout
		setLayout(new FormLayout("p, 3dlu, p:grow, 5dlu, p, p", "p, 10dlu, p"));
		CellConstraints cells = new CellConstraints();
		// add the components
		add(headingLabel, cells.xyw(1, 1, 6));
		add(enableCheckBox, cells.xy(1, 3));
		add(hostField, cells.xy(3, 3));
		add(portLabel, cells.xy(5, 3));
		add(portField, cells.xy(6, 3));
	}
	
	public final void focusInitial() {
		// validate panel and update buttons
		validateInput();
		// order the focus depending on which mode is used
		if (enableCheckBox.isSelected()) hostField.grabFocus();
		else enableCheckBox.grabFocus();
	}

	public final int handleButton(int id) {
		SurfSettings settings = AppState.currentSurfSet;
		// store the settings only if something changed
		boolean enable = enableCheckBox.isSelected();
		String host = hostField.getText().trim();
		// The default 80 is used when the port document yields no value.
		int port = ((DigitsDocument) portField.getDocument()).getValueOrDefault(80);
		// Saves only on a real change; the host is trimmed, so whitespace-only edits do not count.
		if (enable != settings.proxyHttpEnabled ||
			!host.equals(settings.proxyHttpHost) ||
			port != settings.proxyHttpPort) {
			settings.proxyHttpEnabled = enable;
			settings.proxyHttpHost = host;
			settings.proxyHttpPort = port;
			new SurfSetFile().saveSurfSet(settings);
		}
		return -1;
	}
	
	/**
	 * Stays false, so the page is not ready, until the first validateInput call.
	 */
	public boolean valid = false;
	
	public final boolean isReady() {
		return valid;
	}

	/**
	 * Keeps the state of the two fields in sync with the checkbox.
	 */
	public final void updateFieldEnabled() {
		boolean state = enableCheckBox.isSelected();
		super.setFieldEnabled(hostField, state);
		super.setEnabledSafe(portLabel, state);
		super.setFieldEnabled(portField, state);
	}

	/**
	 * Validates the input fields against the selection-state of the checkbox and
	 * refreshes the buttons when the result changes.
	 */
	public final void validateInput() {
		boolean state;
		// && binds tighter than ||, so input is valid when unchecked, or when checked with a
		// non-blank host and port. Buttons refresh only when the result flips.
		if (
			(state = enableCheckBox.isSelected() 
				&& hostField.getText().trim().length() > 0
				&& portField.getText().trim().length() > 0
			|| !enableCheckBox.isSelected()) != valid
			) {
			valid = state;
			owner.refreshButtons();
		}
	}

	public final void updateText() {
		super.setLabelText(headingLabel, 122);
		super.setButtonText(enableCheckBox, 406);
		super.setLabelText(portLabel, 405);
		owner.setTitleText(124);
	}

}
