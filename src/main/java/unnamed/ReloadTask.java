package unnamed;

/**
 * Opens the wizard dialog, reloads the registration and refreshes the license page.
 */
public class ReloadTask implements Runnable {
	
	/**
	 * Back-reference to the license-page, whose method <code>refreshSummary()</code> is
	 * invoked at the end of this Runnable.
	 */
	public final LicensePage page;
	
	/**
	 * Creates an instance of this class. 
	 */
	public ReloadTask(LicensePage page, Object source) {
		// Source is compared with the page's registerButton: a match opens dialog mode 3, any other
		// source mode 4.
		this.page = page;
		this.source = source;
	}
	
	/**
	 * Button that triggered this task.
	 */
	public final Object source;
	
	/**
	 * Executes on the event-dispatch thread.
	 */
	public final void run() {
		// opens the wizard dialog in the mode of the pressed button
		new WizardDialog(
			page.owner.options, 
			page.registerButton == source ?
				3 : 4);
		// reload product registration
		AppState.appInfo.loadLicenseFile();
		// Rebuilds the detail rows from the reloaded registration. Both panels are then
		// revalidated so the new layout takes effect.
		page.refreshSummary();
		// revalidates components to arrange them in the newly created layout
		page.detailsPanel.revalidate();
		page.contentPanel.revalidate();
		page.contentPanel.validate();
	}
	
}
