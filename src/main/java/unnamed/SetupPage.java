package unnamed;

import javax.swing.JComponent;

/**
 * Base for lazily built setup pages: the panel and its controls exist only after the first
 * getPanel call.
 */
public abstract class SetupPage extends ConfigPage {
	
	abstract public void saveSettings(BrowserSettings prefs);
	abstract public void loadSettings(BrowserSettings prefs);
	abstract public boolean isModified(BrowserSettings prefs);
	
	/**
	 * Create with a back-reference to the parent navigation node.
	 */
	public SetupPage(NavigationPanel panel) {
		super(panel);
	}
	
	/**
	 * Callers skip unbuilt pages, because their controls are still null.
	 */
	public final boolean isBuilt() {
		return contentPanel != null;
	}
	
	/**
	 * Builds the panel on first use and returns it.
	 */
	public final JComponent getPanel() {
		if (contentPanel == null) {
			// The panel must exist before buildComponents adds into it, and loadSettings then
			// needs the controls that buildComponents created.
			contentPanel = new ContentPanel(true, isNotRestricted());
			descriptionPane = super.createTextPane(false, 5, 20);
			buildComponents();
			contentPanel.setOpaque(false);
			loadSettings(AppState.settings);
			updateTexts();
		}
		return contentPanel;
	}

}
