package unnamed;

import javax.swing.JComponent;

/**
 * Base for pages of a SurfSetGroupNode. The content is built lazily on the first getPanel.
 */
public abstract class SurfSetPage extends ConfigPage {

	public final SurfSetGroupNode group;

	public SurfSetPage( SurfSetGroupNode parent ) {
		super( parent );
		this.group = parent;
	}

	/**
	 * Group load, save and compare skip pages that are not yet built.
	 */
	public final boolean isCreated() {
		if( contentPanel != null ) {
			return true;
		}
		return false;
	}

	public abstract void    loadSettings( SurfSettings data );
	public abstract void    saveSettings( SurfSettings data );
	public abstract boolean isChanged( SurfSettings data );

	public final JComponent getPanel() {
		// group.options must be a SurfSetPanel whose currentSet is already set.
		if( contentPanel == null ) {
			contentPanel = new ContentPanel( scrollsVertically(), isNotRestricted() );
			descriptionPane = super.createTextPane( false, 5, 20 );
			buildComponents();
			contentPanel.setOpaque( false );
			// show the values of the current surf set
			loadSettings(((SurfSetPanel)group.options).currentSet);

			updateTexts();
		}
		return contentPanel;
	}

	public boolean scrollsVertically() {
		return true;
	}
}
