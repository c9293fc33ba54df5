package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;

/**
 * Page with a checkbox and two radio buttons bound to the browser settings.
 */
public class AutoUpdatePage extends SetupPage implements BrowserDefaults {
	
	/**
	 * Back-reference to the owning update page.
	 */
	public final UpdatePage owner;

	/**
	 * Checkbox bound to the auto-update setting.
	 */
	public JCheckBox autoUpdateCheck;
	
	/**
	 * Radio buttons bound to the update interval setting.
	 */
	public JRadioButton[] radioButtons;
	
	/**
	 * Container for the edition hint.
	 */
	public LabeledPanel hintPanel;
	
	/**
	 * Displays the edition hint.
	 */
	public JTextPane hintPane;
	
	/**
	 * Creates an instance of this panel.
	 */
	public AutoUpdatePage(UpdatePage owner) {
		super(owner);
		this.owner = owner;
	}

	/**
	 * Creates the controls for this panel.
	 */
	public final void buildComponents() {
		autoUpdateCheck = new JCheckBox();
		// All three controls notify the host's shared listener, so every click reaches the host.
		autoUpdateCheck.addActionListener(owner.options.changeListener);
		autoUpdateCheck.setOpaque(false);
		// Exactly two buttons; their indexes 0 and 1 are the stored updateInterval values.
		radioButtons = super.createRadioButtons(2);
		radioButtons[0].addActionListener(owner.options.changeListener);
		radioButtons[1].addActionListener(owner.options.changeListener);
		CellConstraints cells = new CellConstraints();
		// positions the edition hint
		hintPane = super.createTextPane(false, 0, 0);
		FormLayout layout = new FormLayout("p:grow", "p");
		hintPanel = new LabeledPanel(layout);
		hintPanel.add(hintPane, cells.xy(1, 1));
		// define the layout
		layout = new FormLayout(
			"10dlu, p:grow", "p, p, 3dlu, p, 3dlu, p, 15dlu, p");
		// Rows 2, 4 and 6 are grouped, so checkbox and radios get equal heights.
		layout.setRowGroups(new int[][] {{2,4,6}});
		contentPanel.setLayout(layout);
		// add controls to the panel
		contentPanel.add(descriptionPane, cells.xyw(1, 1, 2));
		contentPanel.add(autoUpdateCheck, cells.xyw(1, 2, 2));
		contentPanel.add(radioButtons[0], cells.xy(2, 4));
		contentPanel.add(radioButtons[1], cells.xy(2, 6));
		// if standard edition, display the edition hint
		if (LicenseManager.standardEdition) {
			// The hint is shown only in the standard edition, where all three controls are
			// also disabled.
			layout.appendRow(new RowSpec("15dlu"));
			layout.appendRow(new RowSpec("p"));
			layout.appendRow(new RowSpec("3dlu"));
			contentPanel.add(hintPanel, cells.xyw(1, 8, 2));
			// in standard edition, control have to be disabled
			autoUpdateCheck.setEnabled(false);
			radioButtons[0].setEnabled(false);
			radioButtons[1].setEnabled(false);
		}
	}

	/**
	 * Enables or disables the radio buttons according to the checkbox.
	 */ 
	private final void updateRadioState() {
		// The radios follow the checkbox only with restricted features; otherwise their enabled
		// state is left as it is.
		if (LicenseManager.restrictedFeatures) {
			boolean state = autoUpdateCheck.isSelected();
			radioButtons[0].setEnabled(state);
			radioButtons[1].setEnabled(state);
		}
	}
	
	public final void saveSettings(BrowserSettings prefs) {
		prefs.autoUpdate = autoUpdateCheck.isSelected();
		prefs.updateInterval = super.getSelectedIndex(radioButtons);
	}

	public final void loadSettings(BrowserSettings prefs) {
		// with flag 8 the auto-update state is enforced on
		if (LicenseManager.hasFlag(8)) {
			// Flag 8 also writes true back into prefs, so loading changes the passed settings.
			prefs.autoUpdate = true;
			autoUpdateCheck.setEnabled(false);
		}
		autoUpdateCheck.setSelected(prefs.autoUpdate);
		// updateInterval must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
		radioButtons[prefs.updateInterval].setSelected(true);
		// setSelected fires no action event, so the radio state has to be synced explicitly here.
		updateRadioState();
	}

	public final boolean isModified(BrowserSettings prefs) {
		// Compares the stored settings with prefs and also caches the result in changed.
		BrowserSettings current = AppState.settings;
		return changed = 
			current.autoUpdate != prefs.autoUpdate || 
			current.updateInterval != prefs.updateInterval
		;
	}

	public final void updateTexts() {
		// auto-update checkbox
		super.setFieldText(descriptionPane, 225);
		super.setButtonText(autoUpdateCheck, 226);
		// interval radios
		super.setButtonText(radioButtons[0], 224);
		super.setButtonText(radioButtons[1], 223);
		hintPanel.setTitleKeys(356, 356);
		super.setFieldText(hintPane, 355);
	}
			
	public final int getTooltipId() {
		return 226;
	}

	public final int getLabelId() {
		return 225;
	}

}
