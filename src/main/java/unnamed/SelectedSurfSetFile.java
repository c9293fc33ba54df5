/*
 * Remembers the selected surf set as a single name entry in surfSet.dat, in the surf set folder
 * under the data directory. saveSelected passes the set's toString text to saveFile.
 * loadSelectedName passes an empty StringBuffer to loadFile and returns what readSettings appended
 * to it.
 */
package unnamed;

import java.io.File;

public class SelectedSurfSetFile extends SettingsFile {
    public File surfSetDir;

    public SelectedSurfSetFile() {
        super();
        surfSetDir = new File(AppState.dataDir, PathConstants.surfSetDir);
    }

    public final void writeSettings(StringBuffer buffer, Object data) {
        // A null value writes no name entry.
        if (data != null) {
            super.writeEntry(buffer, "name", data.toString());
        }
    }

    public final void readSettings(QueryParams queryParams, Object buffer) {
        // buffer is the StringBuffer from loadSelectedName; only a trimmed, non-blank name is appended.
        if (buffer != null) {
            String name = queryParams.getString("name", null);
            if (name != null) {
                name = name.trim();
                if (name.length() > 0) {
                    ((StringBuffer) buffer).append(name);
                }
            }
        }
    }

    public final String loadSelectedName() {
        StringBuffer buffer = new StringBuffer();
        super.loadFile(surfSetDir, "surfSet.dat", "MM3-WebAssistant SurfSetDat ", 1, buffer);
        String name = buffer.toString().trim();
        // An absent file, a missing key and a blank name all leave the buffer empty, which gives
        // null.
        return name.length() > 0 ? name : null;
    }

    public final void saveSelected(SurfSettings surfSettings) {
        super.saveFile(surfSetDir, "surfSet.dat", "MM3-WebAssistant SurfSetDat ", 1, surfSettings.toString());
    }

}
