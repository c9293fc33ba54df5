/*
 * A FileItem with an enabled flag; FileCellRenderer greys disabled entries.
 */
package unnamed;

import java.io.File;

public class SelectableFile extends FileItem {

	public boolean enabled;

	public SelectableFile(File f, boolean enabled) {
		super(f);
		this.enabled = enabled;
	}
}
