/*
 * Groups the URL filter and session filter pages under one settings node and relays loading,
 * saving and comparing a SurfSettings to them. Each loop walks the pages from last to first and
 * skips any page whose content has not been built, so unopened pages neither read nor write
 * settings.
 */
package unnamed;

/**
 * Groups surf-set pages and forwards load, save and compare only to pages already built.
 */
public class SurfSetGroupNode extends SettingsNode implements SurfSetPart {


	public SurfSetGroupNode( Options options ) {
		super( options );
	}

	public final boolean isCreated() {
		if( contentPanel != null ) {
			return true;
		}
		return false;
	}

	/**
	 * For each built page, all built pages are first saved into surfSettings before that page is
	 * compared; the result is true if any page reports a change.
	 */
	public final boolean isChanged( SurfSettings surfSettings ) {
		boolean changed = false;
		for( int i = childNodes.length; i --> 0; ) {
			SurfSetPage panel = (SurfSetPage)childNodes[ i ];
			if( panel.isCreated() ) {
				saveSettings( surfSettings );
				if( panel.isChanged( surfSettings ) ) {
					changed = true;
				}
			}
		}
		return changed;
	}

	public final void saveSettings( SurfSettings surfSettings ) {
		for( int i = childNodes.length; i --> 0; ) {
			SurfSetPage panel = (SurfSetPage)childNodes[ i ];
			if( panel.isCreated() )
				panel.saveSettings( surfSettings );
		}
	}

	public final void loadSettings( SurfSettings surfSettings ) {		
		for( int i = childNodes.length; i --> 0; ) {
			SurfSetPage panel = (SurfSetPage)childNodes[ i ];
			if( panel.isCreated() ) {
			    panel.loadSettings( surfSettings );
			    // Clears the flag so values just loaded do not count as edits.
			    panel.setChanged( false );
			}
		}
	}

	public int getHelpTextId() {
		return 439;
	}

	public int getLabelId() {
		return 440;
	}

	public int getTooltipId() {
		return 440;
	}

	public String getPageKey() {
		return "filter";
	}

	public SurfSetGroupNode( Options options, int i ) {
		this( options );
		childNodes = new ConfigPage[] {
			new UrlFilterPanel( this ),
			new SessionFilterPanel( this )
		};
	}

}
