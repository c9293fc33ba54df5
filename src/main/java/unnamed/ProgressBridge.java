package unnamed;

/**
 * Forwards the checker's start and progress callbacks to the owning page's progress bar.
 */
public class ProgressBridge extends UpdateChecker {
	
	/**
	 *	Host object that controls visual appearance of this class.
	 */
	public final NewsPage owner;

	/**
	 * Creates an instance of this class.
	 */
	public ProgressBridge(NewsPage owner, SurfSettings profile) {
		super(profile);
		this.owner = owner;
	}
	
	public final void onStart() {
		// The owner's progressBar is null until that page has been built.
		owner.progressBar.start();
	}

	/**
	 * Update the progress control.
	 */
	public final void onProgress(int value) {
		owner.progressBar.setProgress(value);
	}

}
