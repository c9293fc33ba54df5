/*
 * Keeps an update count and the last update time in a settings file, stored as key=value lines
 * under the data directory's config folder. Version 2 files hold the date as yyyy.MM.dd text, so
 * the time of day is lost; older files hold milliseconds. load falls back to an old update
 * subfolder and, once that loads, saves to the new place and deletes the old folder.
 */
package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdateInfo extends SettingsFile {
    public File updateDir;
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
    public long lastUpdate;
    public int count;


    public UpdateInfo() {
        super();
        updateDir = new File(AppState.dataDir, PathConstants.configDir);
    }

    public final void writeSettings(StringBuffer buffer, Object data) {
        buffer.append("count=").append(count).append("\r\n");
        if (lastUpdate != 0L) {
            buffer.append("update=").append(dateFormat.format(new Date(lastUpdate))).append("\r\n");
        }
    }


    public final void readSettings(QueryParams params, Object settings) {
        if (version < 2) {
            lastUpdate = params.getLong("update", 0L);
        } else {
            // A missing or unparsable date throws and is swallowed, leaving lastUpdate unchanged.
            try {
                lastUpdate = dateFormat.parse(params.getString("update")).getTime();
            } catch (Exception ignored) {

            }
        }
        // count defaults to 1 when the key is absent.
        count = params.getInt("count", 1);
    }


    public final void load() {
        int res = super.loadFile(updateDir, "MM3-WebAssistant.update", "MM3-WebAssistant Update ", 2, null);
        // -1 means the file could not be loaded from the current folder.
        if (res == -1) {
            File oldDir = new File(updateDir, "update/");
            res = super.loadFile(oldDir, "MM3-WebAssistant.update", "MM3-WebAssistant Update ", 2, null);
            if (res > -1) {
                save();
                File[] files = oldDir.listFiles();
                for (int i = files.length; i-- > 0; ) {
                    files[i].delete();
                }
                oldDir.delete();
            }
        }
    }

    public final void save() {
        super.saveFile(updateDir, "MM3-WebAssistant.update", "MM3-WebAssistant Update ", 2, null);
    }

}
