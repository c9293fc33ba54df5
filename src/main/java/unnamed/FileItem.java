/*
 * Holds one File; toString returns the File's own string form.
 */
package unnamed;

import java.io.File;

public class FileItem {

	public File file;

	public FileItem(File f) {
		file = f;
	}

	public final String toString() {
		return file.toString();
	}
}
