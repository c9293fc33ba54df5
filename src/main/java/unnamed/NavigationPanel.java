package unnamed;

/**
 * Settings node that groups the navigation setup pages.
 */
public class NavigationPanel extends SettingsNode implements BrowserDefaults {
	
	public NavigationPanel(Options host) {
		super(host);
	}
	
	public final boolean isBuilt() {
		return contentPanel != null;
	}
	
	/**
	 * Checks whether any of its child-options has been changed.
	 */ 
	public final boolean isModified(BrowserSettings prefs) {
		// Visits the children from last to first; an unbuilt child is skipped because its controls
		// do not exist yet.
		for (int i=childNodes.length; i-->0;) {
			SetupPage node = (SetupPage) childNodes[i];
			// skip nodes that were never built
			if (node.isBuilt()) {
				// Copies every built child's control state into prefs before asking this child, so
				// it compares its on-screen values.
				saveSettings(prefs);
				if (node.isModified(prefs)) return true;
			}
		}
		return false;
	}

	public final void saveSettings(BrowserSettings prefs) {
		for (int i=childNodes.length; i-->0;) {
			SetupPage node = (SetupPage) childNodes[i];
			// skip nodes that were never built
			if (node.isBuilt()) node.saveSettings(prefs);
		}
	}

	public final void loadSettings(BrowserSettings prefs) {
		for (int i=childNodes.length; i-->0;) {
			SetupPage node = (SetupPage) childNodes[i];
			// skip nodes that were never built
			if (node.isBuilt()) node.loadSettings(prefs);
		}
	}

	public int getHelpTextId() {
		return 292;
	}

	public int getLabelId() {
		return 293;
	}

	public int getTooltipId() {
		return 294;
	}

	public String getPageKey() {
		return "navigation";
	}
	
	/**
	 * The loops above cast every child to SetupPage, so each entry here must be a SetupPage
	 * subclass.
	 */
	public NavigationPanel(Options host, int unique) {
		this(host);
		childNodes = new ConfigPage[] {
			new DomainPage(this),
			new DirectoryPage(this),
			new SidebarPage(this),
			new JavaScriptPage(this),
			new FontSizePanel(this)
		};
	}

}
