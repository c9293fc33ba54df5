/*
 * A FileItem carrying one boolean flag set at construction.
 */
package unnamed;

import java.io.File;

public class FlaggedFile extends FileItem {

	public boolean flagged;

	public FlaggedFile(boolean flagged, File f) {
		super(f);
		this.flagged = flagged;
	}
}
