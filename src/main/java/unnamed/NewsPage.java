package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Wizard page with the buttons for automatic download and installation or skipping
 * to the manual options.
 */
public class NewsPage extends SetupPage implements ActionListener, Checkable {
	
	/**
	 * Back-reference to the install wizard.
	 */
	public final UpdatePage wizard;
	
	/**
	 * Button that starts the download and installation.
	 */
	public JButton launchButton;
	
	/**
	 * Progress bar to animate during operation.
	 */
	public ProgressBar progressBar;
	
	/**
	 * Update checker, created on demand.
	 */
	public UpdateChecker bridge;

	/**
	 * Button to skip the automatic installation.
	 */
	public JButton skipButton;
	
	/**
	 * Label below the progress bar.
	 */
	public JLabel statusLabel;
	
	/**
	 * Creates an instance of this panel.
	 */
	public NewsPage(UpdatePage wizard) {
		super(wizard);
		this.wizard = wizard;
		// Stays null until ensureBridge runs; the skip button reacts only after that.
		bridge = null;
	}
	
	/**
	 * Handles button events by posting tasks to the event dispatch thread.
	 */
	public final void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Launch always posts its task. Skip is ignored while no bridge exists, even if the button
		// is enabled.
		if (launchButton == source) {
			SwingUtilities.invokeLater(new LoadPageStepTask(this));
		}
		else if (skipButton == source && bridge != null) {
			SwingUtilities.invokeLater(new RefreshPageTask(this));
		}
	}
	
	/**
	 * Starts the install worker thread.
	 */
	public final void startInstallThread() {
		new UpdateCheckThread(this, "").start();
	}
	
	/**
	 * Starts the check worker thread.
	 */
	public final void startCheckThread() {
		new DownloadThread(this, "").start();
	}
	
	/**
	 * Creates the bridge once; later calls keep the existing instance.
	 */
	public final void ensureBridge() {
		if (bridge == null) {
			bridge = new ProgressBridge(this, AppState.currentSurfSet);
		}
	}
	
	public final void buildComponents() {
		// instantiate
		launchButton = new JButton();
		launchButton.addActionListener(this);
		launchButton.setOpaque(false);
		skipButton = new JButton();
		skipButton.addActionListener(this);
		// Skip starts disabled and is turned on elsewhere.
		skipButton.setEnabled(false);
		skipButton.setOpaque(false);
		progressBar = new ProgressBar();
		progressBar.setOpaque(false);
		// Holds blanks so the label has a nonzero preferred height before any status text is set.
		statusLabel = new JLabel("     ");
		// define layout
		FormLayout layout = 
			new FormLayout(
				"p:grow, 10dlu, p:grow",
				"p, min, 3dlu, min, 3dlu, p:grow, 3dlu");
		// column groups
		layout.setColumnGroups(new int[][] {{1,3}});
		// row groups
		layout.setRowGroups(new int[][] {{2,4}});
		// apply layout to panel
		contentPanel.setLayout(layout);
		// add components
		CellConstraints cell = new CellConstraints();
		// Row 1 holds the text across both columns, row 2 the buttons, row 4 the bar and row 6 the
		// status. Columns 1 and 3 are grouped, so both buttons get equal width.
		contentPanel.add(descriptionPane, cell.xyw(1, 1, 3));
		contentPanel.add(launchButton, cell.xy(1, 2));
		contentPanel.add(skipButton, cell.xy(3, 2));
		contentPanel.add(progressBar, cell.xyw(1, 4, 3));
		contentPanel.add(statusLabel, cell.xyw(1, 6, 3));		
		// enable or disable automatic installation
		if (!isNotRestricted()) {
			launchButton.setEnabled(false);
			skipButton.setEnabled(false);
		}
	}

	public final void saveSettings(BrowserSettings prefs) {
		// no settings
	}

	public final void loadSettings(BrowserSettings prefs) {}
	
	public final boolean isModified(BrowserSettings prefs) {
		return false;
	}

	public final void updateTexts() {
		descriptionPane.setText(
			HtmlPages.formatSingle(
				244, 
				AppState.urlDoc("news.html"))
				);
		super.setTextAndTip(launchButton, 243, 242);
		super.setTextAndTip(skipButton, 231, 230);
	}

	public final int getTertiaryId() {
		return 245;
	}

	public final int getSecondaryId() {
		return 245;
	}
	
	/**
	 * Only secondary value 19 makes this page skippable.
	 */
	public final boolean isDefaultIndex(int secondary) {
		return 19 == secondary;
	}
	
	public final boolean isNotRestricted() {
		// Only edition 2 counts as restricted.
		return LicenseManager.edition != 2;
	}

}
