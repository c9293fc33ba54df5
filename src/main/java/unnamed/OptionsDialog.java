package unnamed;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 *  Application options (setup)
 */
public class OptionsDialog extends Options
{

	public BrowserSettings currentSettings;

	public BrowserSettings editedSettings = new BrowserSettings();

	public HistoryLog statusReporter;


	public OptionsDialog(JFrame owner) {
		super(owner);

		currentSettings = AppState.settings;
		statusReporter = AppState.historyLog;

		// The tree must exist before labels are localized and a node is selected.
		initComponents();
		updateTexts();
		updateButtons(false);
		super.setTreeRowHeight(30);
		super.selectNode(0);
		// The proportional divider location depends on the pane's current size, so it is set again
		// once the dialog is shown.
		splitPane.setDividerLocation(0.25d);
		setVisible(true);
		splitPane.setDividerLocation(0.2d);
	}


	/**
	 *  Process button events
	 */
	public final void actionPerformed(ActionEvent ev)
	{
		Object opt = ev.getSource();
		if (okButton == opt || applyButton == opt)
		{
			// OK and Apply apply the edits and write AppState.settings; OK then closes.
			applySettings();
			new SettingsWriter().write(AppState.settings);
			if (okButton == opt)
			{
				closeDialog();
			}
		}
		else
		{
			super.actionPerformed(ev);
		}
	}


	public final TreeNode createRootNode() { return new OptionsNode(this, this); }


	/**
	 *  Refresh children state
	 */
	public final void updateDirtyState()
	{
		// Ignored until initialization completes.
		if (eventsEnabled)
		{
			boolean modified = false;
			// Only direct children of the root are checked, and each must be a NavigationPanel.
			Enumeration children = ((TreeNode) tree.getModel().getRoot()).children();
			while (children.hasMoreElements())
			{
				if (((NavigationPanel) children.nextElement()).isModified(editedSettings))
				{
					modified = true;
				}
			}
			updateButtons(modified);
		}
	}


	public final void applySettings()
	{
		// Old values are captured before the pages overwrite currentSettings, so changes can be
		// detected.
		int retry = currentSettings.languageIndex;
		boolean olo = currentSettings.logOnline;
		boolean olfnf = currentSettings.logFileNotFound;

		storeSettingsInNodes();
		AppState.setLanguage(currentSettings.languageIndex);
		if (LicenseManager.restrictedFeatures)
		{
			// A section header is added only when logging goes from off to on.
			if (currentSettings.logOnline && !olo)
			{
				statusReporter.ensureSectionHeader("online");
			}
			if (currentSettings.logFileNotFound && !olfnf)
			{
				statusReporter.ensureSectionHeader("fileNotFound");
			}
			((WebAssistantFrame) getParent()).rebuildLayout();
			((WebAssistantFrame) getParent()).updateServerFrame();
		}
		// A changed language refreshes the texts of every top-level page and the dialog labels.
		if (retry != currentSettings.languageIndex)
		{
			Enumeration children = ((TreeNode) tree.getModel().getRoot()).children();
			while (children.hasMoreElements())
			{
				((SettingsNode) children.nextElement()).updateTexts();
			}
			updateTexts();
		}
		// After applying, every top-level page is marked unchanged.
		Enumeration children = ((TreeNode) tree.getModel().getRoot()).children();
		while (children.hasMoreElements())
		{
			((SettingsNode) children.nextElement()).setChanged(false);
		}
		updateButtons(false);
	}


	private final void storeSettingsInNodes()
	{
		Enumeration children = ((TreeNode) tree.getModel().getRoot()).children();
		while (children.hasMoreElements())
		{
			((NavigationPanel) children.nextElement()).saveSettings(currentSettings);
		}
	}


	public final void loadAllSettings() {
		Enumeration children = ((TreeNode) tree.getModel().getRoot()).children();
		while (children.hasMoreElements()) {
			((NavigationPanel) children.nextElement()).loadSettings(currentSettings);
		}
	}


	/**
	 *  Localize labels
	 */
	public final void updateTexts()
	{
		setTitle(HtmlPages.getStringDefault(364));
		SettingsNode.setTextAndTip(restoreButton, 539, 538);
		SettingsNode.setTextAndTip(applyButton, 535, 534);
		SettingsNode.setTextAndTip(okButton, 533, 532);
		SettingsNode.setTextAndTip(helpButton, 530, 529);
		SettingsNode.setTextAndTip(cancelButton, 528, 527);
		TreePath tp;
		SettingsNode np;
		if ((tp = tree.getSelectionPath()) != null && (np = (SettingsNode) tp.getLastPathComponent()) != null)
		{
			pageTitle.setTitleAndTooltip(np.toString(), np.getTooltipText());
		}
		// Measures the tree's rows again, so the new labels get their own widths.
		tree.updateUI();
	}


	public final String getHelpUrlAnchor()
	{
		return "option.html#";
	}


	/**
	 *  Closes the dialog and notifies the main window.
	 */
	public final void closeDialog()
	{
		super.closeDialog();
		((WebAssistantFrame) getParent()).closeOptions();
	}
}
