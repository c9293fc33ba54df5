package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Page with the buttons that check for an update and download
 * the offered update.
 */
public class NewsPage extends SetupPage implements ActionListener, BrowserDefaults {
	
	/**
	 * Back-reference to the owning update page.
	 */
	public final UpdatePage owner;
	
	/**
	 * Button that starts the update check.
	 */
	public JButton checkButton;
	
	/**
	 * Progress bar to animate during operation.
	 */
	public ProgressBar progressBar;
	
	/**
	 * Update checker, created on demand.
	 */
	public UpdateChecker bridge;

	/**
	 * Button that downloads the offered update.
	 */
	public JButton downloadButton;
	
	/**
	 * Label below the progress bar.
	 */
	public JLabel statusLabel;
	
	/**
	 * Creates an instance of this panel.
	 */
	public NewsPage(UpdatePage owner) {
		super(owner);
		this.owner = owner;
		// Stays null until ensureBridge runs; the download button reacts only after that.
		bridge = null;
	}
	
	/**
	 * Handles button events by posting tasks to the event dispatch thread.
	 */
	public final void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Check always posts its task. Download is ignored while no bridge exists, even if the button
		// is enabled.
		if (checkButton == source) {
			SwingUtilities.invokeLater(new UpdateCheckTask(this));
		}
		else if (downloadButton == source && bridge != null) {
			SwingUtilities.invokeLater(new UpdateDownloadTask(this));
		}
	}
	
	/**
	 * Starts the update check worker thread.
	 */
	public final void startUpdateCheckThread() {
		new UpdateCheckThread(this, "").start();
	}
	
	/**
	 * Starts the download worker thread.
	 */
	public final void startDownloadThread() {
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
		checkButton = new JButton();
		checkButton.addActionListener(this);
		checkButton.setOpaque(false);
		downloadButton = new JButton();
		downloadButton.addActionListener(this);
		// Download starts disabled and is turned on elsewhere.
		downloadButton.setEnabled(false);
		downloadButton.setOpaque(false);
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
		contentPanel.add(checkButton, cell.xy(1, 2));
		contentPanel.add(downloadButton, cell.xy(3, 2));
		contentPanel.add(progressBar, cell.xyw(1, 4, 3));
		contentPanel.add(statusLabel, cell.xyw(1, 6, 3));		
		// enable or disable update check and download
		if (!isNotRestricted()) {
			checkButton.setEnabled(false);
			downloadButton.setEnabled(false);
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
		super.setTextAndTip(checkButton, 243, 242);
		super.setTextAndTip(downloadButton, 231, 230);
	}

	public final int getTooltipId() {
		return 245;
	}

	public final int getLabelId() {
		return 245;
	}
	
	/**
	 * Shown first when the dialog opens with type 19.
	 */
	public final boolean isShownFor(int type) {
		return 19 == type;
	}
	
	public final boolean isNotRestricted() {
		// Only edition 2 counts as restricted.
		return LicenseManager.edition != 2;
	}

}
