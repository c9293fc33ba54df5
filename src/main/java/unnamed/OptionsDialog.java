/*
 * Options dialog that edits AppState.settings in place: currentSettings is that same object, so
 * saveAllSettings has each top-level page write its widgets into it, and OK or Apply then writes
 * it out with SettingsWriter. updateDirtyState asks every top-level page whether it differs from
 * editedSettings and sets the buttons from the result. applySettings compares a few values from
 * before and after the save to decide on language and log header follow-ups, then clears every
 * page's changed flag.
 */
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

	public HistoryLog historyLog;


	public OptionsDialog(JFrame owner) {
		super(owner);

		currentSettings = AppState.settings;
		historyLog = AppState.historyLog;

		initComponents();
		updateTexts();
		updateButtons(false);
		super.setTreeRowHeight(30);
		super.selectNode(0);
		splitPane.setDividerLocation(0.25d);
		setVisible(true);
		splitPane.setDividerLocation(0.2d);
	}


	/**
	 *  Process button events
	 */
	public final void actionPerformed(ActionEvent ev)
	{
		Object source = ev.getSource();
		if (okButton == source || applyButton == source)
		{
			// OK and Apply apply the edits and write AppState.settings; OK then closes.
			applySettings();
			new SettingsWriter().write(AppState.settings);
			if (okButton == source)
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
		if (eventsEnabled)
		{
			boolean modified = false;
			// The loop does not stop at the first true result, so every top-level page's
			// isModified runs and records its state.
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
		// Read before saveAllSettings overwrites them in place; example: logOnline false before
		// and true after adds the online section header.
		int oldLanguage = currentSettings.languageIndex;
		boolean oldLogOnline = currentSettings.logOnline;
		boolean oldLogFileNotFound = currentSettings.logFileNotFound;

		saveAllSettings();
		AppState.setLanguage(currentSettings.languageIndex);
		if (LicenseManager.restrictedFeatures)
		{
			if (currentSettings.logOnline && !oldLogOnline)
			{
				historyLog.ensureSectionHeader("online");
			}
			if (currentSettings.logFileNotFound && !oldLogFileNotFound)
			{
				historyLog.ensureSectionHeader("fileNotFound");
			}
			((WebAssistantFrame) getParent()).rebuildLayout();
			((WebAssistantFrame) getParent()).updateServerFrame();
		}
		// A changed language refreshes the texts of every top-level page and the dialog labels.
		if (oldLanguage != currentSettings.languageIndex)
		{
			Enumeration children = ((TreeNode) tree.getModel().getRoot()).children();
			while (children.hasMoreElements())
			{
				((SettingsNode) children.nextElement()).updateTexts();
			}
			updateTexts();
		}
		// Runs on every apply, whether or not the language changed, so afterwards no page reports
		// pending changes.
		Enumeration children = ((TreeNode) tree.getModel().getRoot()).children();
		while (children.hasMoreElements())
		{
			((SettingsNode) children.nextElement()).setChanged(false);
		}
		updateButtons(false);
	}


	private final void saveAllSettings()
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
		TreePath path;
		SettingsNode node;
		// With no selected node the page title keeps its current text.
		if ((path = tree.getSelectionPath()) != null && (node = (SettingsNode) path.getLastPathComponent()) != null)
		{
			pageTitle.setTitleAndTooltip(node.toString(), node.getTooltipText());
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
		// The base close runs first, then the main window is told.
		super.closeDialog();
		((WebAssistantFrame) getParent()).closeOptions();
	}
}
