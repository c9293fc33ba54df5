package unnamed;

import java.io.File;

/**
 * File entry with additional descriptive fields
 */
public class CachedFile extends FileNameEntry {

    public String title;
    public String description;
    public String keywords;
    public String comment;
    public int priority;

    /**
     * Creates a file entry
     * @param file file descriptor
     * @param name name passed to the base entry
     */
    public CachedFile(File file, String name) {
        // The name goes to the base entry; the extra fields start null and priority at 0.
        super(file, name);
    }
}
