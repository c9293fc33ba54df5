package unnamed;

/**
 * A part of the surf-set editor that loads from, saves into and compares with a surf set.
 */
public interface SurfSetPart {

	public void    loadSettings( SurfSettings surfSettings );

	public void    saveSettings( SurfSettings surfSettings );

	public boolean isChanged( SurfSettings surfSettings );
}
