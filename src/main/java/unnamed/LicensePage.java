package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * Panel that presents the license agreement and the registration details.
 */
public class LicensePage extends SetupPage implements ActionListener {
	
	/**
	 * Cached value of the install state.
	 */
	public LicenseManager installState;
	
	/**
	 * Back-reference to the owning update page.
	 */
	public final UpdatePage owner;
	
	/**
	 * Cell constraints to position components.
	 */
	public CellConstraints constraints;
	
	/**
	 * Panel with registration details.
	 */
	public LabeledPanel detailsPanel;
	
	/**
	 * Panel with the import button and the title label.
	 */
	public LabeledPanel buttonPanel;
	
	/**
	 * Panel that displays the license agreement.
	 */
	public LabeledPanel textPanel;
	
	/**
	 * Contains the register and evaluation buttons or the fallback text.
	 */
	public LabeledPanel actionPanel;
	
	/**
	 * Button that imports a registration file.
	 */
	public JButton importButton;
	
	/**
	 * Button to register for private use.
	 */
	public JButton registerButton;
	
	/**
	 * Button to request an evaluation licence.
	 */
	public JButton evaluationButton;
	
	/**
	 * Displays a text below the import button.
	 */
	public JLabel titleLabel;
	
	/**
	 * Editor that displays the license agreement.
	 */
	public JTextPane licenseText;
	
	/**
	 * Text shown instead of the buttons when not running the basic edition.
	 */
	public JTextPane fallbackText;
	
	/**
	 * Creates an instance of this panel.
	 */
	public LicensePage(UpdatePage owner) {
		super(owner);
		this.owner = owner;
		// Captured once at construction; refreshSummary reads the edition label through this
		// reference.
		installState = AppState.appInfo;
		constraints = new CellConstraints();
	}
	
	public final boolean isShownFor(int type) {
		return 20 == type;
	}
	
	/**
	 * Handle a listener-event.
	 */
	public final void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Both dialog buttons share one task, which gets the source to pick the dialog mode.
		if (importButton == source) {
			SwingUtilities.invokeLater(new ImportRegistrationTask(this));
		}
		else if (registerButton == source || evaluationButton == source) {
			SwingUtilities.invokeLater(
				new ReloadTask(
					this, 
					source));
		}
	}

	public final void buildComponents() {
		// create components
		importButton = new JButton();
		importButton.addActionListener(this);
		importButton.setOpaque(false);
		titleLabel = new JLabel();
		licenseText = super.createTextPane(false, 0, 0);
		fallbackText = super.createTextPane(false, 0, 0);
		registerButton = new JButton();
		registerButton.addActionListener(this);
		registerButton.setOpaque(false);
		evaluationButton = new JButton();
		evaluationButton.addActionListener(this);
		evaluationButton.setOpaque(false);
		// create layout
		FormLayout layout = new FormLayout("r:p, 3dlu, p", "");
		// Starts with no rows; refreshSummary replaces the layout and appends the rows it needs.
		detailsPanel = new LabeledPanel(layout);
		// Needs detailsPanel to exist, and must run before updateTexts sets that panel's title.
		refreshSummary();
		// add button-panel
		layout = new FormLayout("p, p:grow", "3dlu, p, 10dlu, p");
		buttonPanel = new LabeledPanel(layout);
		// add button
		buttonPanel.add(importButton, constraints.xy(1, 2));
		// add title-label
		buttonPanel.add(titleLabel, constraints.xyw(1, 4, 2));
		// add text-panel
		layout = new FormLayout("p:grow", "p");
		textPanel = new LabeledPanel(layout);
		textPanel.add(licenseText, constraints.xy(1, 1));
		// if basic edition, display the buttons
		if (LicenseManager.basicEdition) {
			layout = new FormLayout("p, 10dlu, p", "3dlu, p");
			actionPanel = new LabeledPanel(layout);
			if (LicenseManager.hasFlag(4)) {
				actionPanel.add(evaluationButton, constraints.xy(1, 2));
			}
			else {
				actionPanel.add(registerButton, constraints.xy(1, 2));
				if (!LicenseManager.hasFlag(16)) {
					actionPanel.add(evaluationButton, constraints.xy(3, 2));
				}
			}
		}
		else {
			layout = new FormLayout("p:grow", "p");
			actionPanel = new LabeledPanel(layout);
			actionPanel.add(fallbackText, constraints.xy(1, 1));
		}
		// define form layout
		layout = new FormLayout("p:grow", "5dlu, p, 10dlu, p, 10dlu, p, 10dlu, p, 5dlu");
		contentPanel.setLayout(layout);
		// add panels
		contentPanel.add(detailsPanel, constraints.xy(1, 2));
		contentPanel.add(buttonPanel, constraints.xy(1, 4));
		contentPanel.add(textPanel, constraints.xy(1, 6));
		contentPanel.add(actionPanel, constraints.xy(1, 8));
	}
	
	/**
	 * Puts the label in column 1 and the value in column 3. The caller must append the row spec
	 * first, or the row does not exist in the layout.
	 */
	private final void addRow(int row, int id, String value) {
		detailsPanel.add(super.getLabelComponent(id), constraints.xy(1, row));
		detailsPanel.add(new JLabel(value), constraints.xy(3, row));
	}
	
	/**
	 * Updates the display according to the current registration data.
	 */
	public final void refreshSummary() {
		// retrieve loaded registration data
		RegistrationInfo info = LicenseManager.licenseData;
		// remove previous contents
		detailsPanel.removeAll();
		// recreates the column-and row specification  
		FormLayout layout = new FormLayout("r:p, 3dlu, p", "");
		// sets layout
		detailsPanel.setContentLayout(layout);
		// add controls to the target panel
		int row = 1;
		// Stays null when no branch below produces a message, and then no message row is added.
		String message = null;
		// if a company name is provided, add a row right before the name row
		if (info.hasCompany()) {
			// Each entry appends a content row and a 3dlu gap, so row advances by 2. With company
			// and name only: company 1, name 3, edition 5, license 7.
			layout.appendRow(new RowSpec("p"));
			addRow(row, 144, info.getCompany());
			layout.appendRow(new RowSpec("3dlu"));
			row += 2;
		}
		// if name is set add it to the next row
		if (info.hasName()) {
			layout.appendRow(new RowSpec("p"));
			addRow(
				row, 192, 
				new StringBuffer(30).
					append(HtmlPages.getStringDefault(
						info.isMr() ? 142 : 143)).
					append(' ').
					append(info.getFullName()).toString());
			layout.appendRow(new RowSpec("3dlu"));
			row += 2;
		}
		// add e-mail address if present
		if (info.hasEmail()) {
			layout.appendRow(new RowSpec("p"));
			addRow(row, 139, info.getEmail());
			layout.appendRow(new RowSpec("3dlu"));
			row += 2;
		}
		// The edition row is shown only when at least one of company, name or email was shown.
		if (row > 1) {
			layout.appendRow(new RowSpec("p"));
			addRow(row, 314, installState.getEditionLabel());
			layout.appendRow(new RowSpec("3dlu"));
			row += 2;
		}
		// add license type
		layout.appendRow(new RowSpec("p"));
		addRow(row, 219, info.getLicenseName());
		layout.appendRow(new RowSpec("3dlu"));
		row += 2;
		// prepare message depending on license type and flags
		if (info.isLicense(6)) {
			if (LicenseManager.hasFlag(2)) {
				message = HtmlPages.getStringDefault(214);
			}
			else if (!LicenseManager.hasFlag(4)) {
				message = HtmlPages.getStringDefault(215);
			}
		}
		else {
			// display the update date
			if (LicenseManager.hasFlag(4)) {
				// For other types, flag 4 adds the update date. Flag 16 gives 212 with flag 8, or
				// 211 with the edition name without it. Otherwise flag 2 gives 213.
				layout.appendRow(new RowSpec("p"));
				addRow(row, 218, AppState.formatDate(info.getUpdateTime()));
				layout.appendRow(new RowSpec("3dlu"));
				row += 2;
			}
			if (LicenseManager.hasFlag(16)) {
				if (LicenseManager.hasFlag(8)) {
					message = HtmlPages.getStringDefault(212);
				}
				else {
					message = HtmlPages.formatSingle(
						211, 
						LicenseManager.editionName);
				}
			}
			else if (LicenseManager.hasFlag(2)) {
				message = HtmlPages.getStringDefault(213);
			}
		}
		// append the registration message, if any
		if (info.hasMessage()) {
			// The registration message is used alone, or appended after a blank line to the flag
			// message.
			message = message == null ?
				info.getHtmlMessage() :
				new StringBuffer(100)
					.append(message)
					.append("<br><br>")
					.append(info.getHtmlMessage())
					.toString()
					;
		}
		// if a message was defined, create a row for it
		if (message != null) {
			// Top-aligned so the label lines up with the first line of a multi-line message.
			layout.appendRow(new RowSpec("t:p"));
			addRow(
				row,
				333,
				message);
			layout.appendRow(new RowSpec("3dlu"));
			row += 2;
		}
		// if a coupon was provided, add its code for display
		if (info.hasCoupon()) {
			layout.appendRow(new RowSpec("t:p"));
			// Coupon is the last row, so no gap row is appended and row is not advanced.
			addRow(
				row,
				216,
				info.getCoupon());
		}
	}
	
	
	public final void saveSettings(BrowserSettings prefs) {
		// no settings
	}

	public final void loadSettings(BrowserSettings prefs) {}

	public final boolean isModified(BrowserSettings prefs) {
		return false;
	}

	/**
	 * Requires buildComponents to have run, since every panel touched here is created there.
	 */
	public final void updateTexts() {
		// set panel-label
		detailsPanel.setTitleKeys(220, 220);
		// set import-button
		buttonPanel.setTitleKeys(210, 210);
		super.setTextAndTip(importButton, 209, 177);
		super.setLabelText(titleLabel, 208);
		// set the license text area
		textPanel.setTitleKeys(207, 207);
		licenseText.setText(
			HtmlPages.formatSingle(
				206, 
				AppState.urlDoc("licenseAgreement.html")));
		// if basic edition, set label and buttons
		if (LicenseManager.basicEdition) {
			// Must follow the same edition test as buildComponents. Both button texts are set even
			// when a button was not added.
			actionPanel.setTitleKeys(202, 202);
			super.setButtonText(registerButton, 201);
			super.setButtonText(evaluationButton, 200);
		}
		// otherwise set the fallback text
		else {
			actionPanel.setTitleKeys(205, 205);
			super.setFieldText(
				fallbackText, 
				LicenseManager.hasFlag(8) ?
					204 : 203
					);
		}
	}
	
	public final String getPageKey() {
		return "license";
	}
	
	/**
	 * Any URL containing "shop.html" anywhere is replaced by the shop page on the web host; all
	 * others pass through unchanged. A null argument throws.
	 */
	public final String rewriteUrl(String url) {
		if (url.indexOf("shop.html") != -1) {
			return new StringBuffer(40).append("http://www.").append(AppState.getDomain()).append("/shop.html").toString();
		}
		return url;
	}
		
	public final int getTooltipId() {
		return 221;
	}
	
	public final int getLabelId() {
		return 221;
	}

	public final String toString() {
		// Returns the localized string for key 222 instead of the default object description.
		return HtmlPages.getStringDefault(222);
	}

}
