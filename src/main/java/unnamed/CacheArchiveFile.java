/*
 * Keeps AppState.allRoots in cacheArchive.txt in the surf-set folder under AppState.dataDir, as
 * the list under the key "cache". AppState.saveCacheArchive rebuilds the index before calling
 * save.
 */
package unnamed;

import java.io.File;

public class CacheArchiveFile extends SettingsFile {

    /**
     * Resolved when the object is built, so AppState.dataDir must already be set.
     */
    public File archiveDir = new File(AppState.dataDir, PathConstants.surfSetDir);

    public final void load() {
        super.loadFile(archiveDir, "cacheArchive.txt", "MM3-WebAssistant CacheArchive ", 1, null);
    }

    public final void save() {
        super.saveFile(archiveDir, "cacheArchive.txt", "MM3-WebAssistant CacheArchive ", 1, null);
    }

    public final void readSettings(QueryParams queryparams, Object obj) {
        // Without the key, allRoots is left as it was.
        if(queryparams.has("cache")) {
            String paths[] = super.toStringArray(queryparams.getObject("cache"));
            AppState.allRoots = new File[paths.length];
            for(int i = 0; i < paths.length; i++)
                AppState.allRoots[i] = new File(paths[i]);
        }
    }

    public final void writeSettings(StringBuffer stringbuffer, Object obj) {
        super.writeEntries(stringbuffer, "cache", AppState.allRoots);
    }
}
