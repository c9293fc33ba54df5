/*
 * Maps the key=value entries of a surf-set profile onto a SurfSettings object and back.
 * readSettings applies each key only when the QueryParams holds it, converting option names,
 * folder lists and session-filter lines on the way, then recomputes derived values. writeSettings
 * emits the same keys in commented sections, leaving out sections that the LicenseManager flags do
 * not allow. saveSurfSet and loadSurfSet name the file after the profile and hand it, with this
 * object, to the inherited saveFile and loadFile. Reader and writer share only the key strings, so
 * a key renamed on one side must be renamed on the other.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Reads and writes one ".surfSet" profile. Most SurfSettings fields are named after their keys;
 * the pairing below is the only link between a key and its field.
 */
public class SurfSetFile extends SettingsFile implements Defaults {
    /**
     * Folder under the data directory that holds the profile files; saveSurfSet and loadSurfSet
     * both resolve file names against it, so changing it moves where both of them look.
     */
    public File surfDir = new File(AppState.dataDir, PathConstants.surfSetDir);

    /**
     * A key missing from qp leaves the matching field as it was, so a partly filled file overrides
     * only what it names, and a null settings object changes nothing.
     */
    public final void readSettings(final QueryParams qp, final Object settings) {
        if(settings != null) {
            final SurfSettings s = (SurfSettings) settings;

            // Each boolean switch follows the same pattern: only a present key overwrites its
            // field.
            if(qp.has("isOnline"))
                s.online = qp.getBoolean("isOnline", true);
            if(qp.has("htmlReloadTime"))
                s.htmlReloadTime = parseOption(qp.getString("htmlReloadTime"), intervalNames, intervalMillis, 0l);
            if(qp.has("gifReloadTime"))
                s.gifReloadTime = parseOption(qp.getString("gifReloadTime"), intervalNames, intervalMillis, 0l);
            if(qp.has("isStore"))
                s.storeEnabled = qp.getBoolean("isStore", true);
            if(qp.has("isZip"))
                s.zipEnabled = qp.getBoolean("isZip", false);
            if(qp.has("cacheActive")) {
                // The folder list replaces any previous array entirely, with one File per listed
                // entry.
                final String[] cache = toStringArray(qp.getObject("cacheActive"));
                s.folders = new File[cache.length];
                for(int i = 0; i < cache.length; i ++) {
                    final String dir = cache[i];
                    // A lone "." stands for the cache folder inside the data directory, so a
                    // profile can point there without a fixed path; any other entry is used as
                    // written.
                    s.folders[i] = ".".equals(dir) ?
                        new File(AppState.dataDir, "cache" + File.separatorChar) : new File(dir);
                }
            }

            if(qp.has("isLocalLinkOffline"))
                s.localLinkOffline = qp.getBoolean("isLocalLinkOffline", true);
            if(qp.has("isLocalLinkOnline"))
                s.localLinkOnline = qp.getBoolean("isLocalLinkOnline", true);
            if(qp.has("localLinkMark"))
                s.localLinkMark = parseOption(qp.getString("localLinkMark"), localLinkMarks, 0);
            // A null or blank value falls back to the built-in marking style; otherwise the CSS is
            // trimmed and closed with a semicolon.
            if(qp.has("localLinkManual")) {
                String css = qp.getString("localLinkManual");
                if(css != null && (css = css.trim()).length() > 0) {
                    // If the last semicolon is not the final character, one is appended:
                    // "color:red" becomes "color:red;", and "a:1;b:2" becomes "a:1;b:2;", while
                    // "a:1;" is kept as it is.
                    final int i = css.lastIndexOf(';');
                    if(i != css.length() - 1) css += ';';
                } else css = "background-color:#99cc66;text-decoration:underline;cursor:crosshair;";
                s.localLinkManual = css;
            }

            if(qp.has("isChangeText"))
                s.changeText = qp.getBoolean("isChangeText", true);
            if(qp.has("changeTextMark"))
                s.changeTextMark = parseOption(qp.getString("changeTextMark"), changeTextMarks, 0);
            if(qp.has("changeTextManual"))
                s.changeTextManual = qp.getString("changeTextManual", "");

            if(qp.has("frettDepth"))
                s.frettDepth = parseOption(qp.getString("frettDepth"), levels, 0);
            if(qp.has("frettFollow"))
                s.frettFollow = parseOption(qp.getString("frettFollow"), scopes, 0);

            if(qp.has("isFrettLinkAll"))
                s.frettLinkAll = qp.getBoolean("isFrettLinkAll", false);
            if(qp.has("isFrettLinkImg"))
                s.frettLinkImg = qp.getBoolean("isFrettLinkImg", false);
            if(qp.has("isFrettLinkPdf"))
                s.frettLinkPdf = qp.getBoolean("isFrettLinkPdf", false);
            if(qp.has("isFrettLinkZip"))
                s.frettLinkZip = qp.getBoolean("isFrettLinkZip", false);

            // The URL and session filters live in the nested FilterSettings; urlFilters slots 0 to
            // 3 hold the domain, subdomain, directory and file lists, the same slots writeSettings
            // reads.
            final FilterSettings f = s.filterSettings;
            if(qp.has("isFilter"))
                f.urlFilterEnabled = qp.getBoolean("isFilter", false);
            if(qp.has("filterDomain"))
                f.urlFilters[0] = toStringArray(qp.getObject("filterDomain"));
            if(qp.has("filterSubDomain"))
                f.urlFilters[1] = toStringArray(qp.getObject("filterSubDomain"));
            if(qp.has("filterDir"))
                f.urlFilters[2] = toStringArray(qp.getObject("filterDir"));
            if(qp.has("filterFile"))
                f.urlFilters[3] = toStringArray(qp.getObject("filterFile"));

            if(qp.has("isSession"))
                f.sessionEnabled = qp.getBoolean("isSession", true);
            if(qp.has("sessionFilter")) {
                final String[] sf = toStringArray(qp.getObject("sessionFilter"));
                // One slot per sessionFilter line, replacing the old array, so the slots keep the
                // order of the lines.
                f.sessionFilters = new String[sf.length][];
                for(int i = 0; i < sf.length; i ++) {
                    final List v = new ArrayList();
                    // Tokens are split on space, comma and tab, then lowercased and deduplicated:
                    // the line "SID, sid,JSESSIONID" gives ["sid", "jsessionid"].
                    final StringTokenizer st = new StringTokenizer(sf[i], " ,\t", false);
                    while(st.hasMoreTokens()) {
                        final String token = st.nextToken().trim().toLowerCase();
                        if(token.length() > 0 && !v.contains(token))
                            v.add(token);
                    }
                    // entries with fewer than two distinct tokens stay null
                    if(v.size() >= 2) {
                        f.sessionFilters[i] = new String[v.size()];
                        // The distinct tokens are copied into the new array in the order they
                        // first appeared.
                        v.toArray(f.sessionFilters[i]);
                    }
                }
            }

            if(qp.has("isProxyHttp"))
                s.proxyHttpEnabled = qp.getBoolean("isProxyHttp", false);
            if(qp.has("proxyHttpHost"))
                s.proxyHttpHost = qp.getString("proxyHttpHost", "");
            if(qp.has("proxyHttpPort"))
                s.proxyHttpPort = qp.getInt("proxyHttpPort", 80);

            if(qp.has("isRefererOnlyInDomain"))
                s.refererOnlyInDomain = qp.getBoolean("isRefererOnlyInDomain", false);
            if(qp.has("isUserAgentAdd"))
                s.userAgentAdd = qp.getBoolean("isUserAgentAdd", true);
            if(qp.has("userAgentManual")) {
                // The value is trimmed and then given one leading space, so "Agent/1 " becomes "
                // Agent/1"; the trim on a later read keeps a stored leading space from piling up.
                s.userAgentManual = qp.getString("userAgentManual", productName).trim();
                s.userAgentManual = ' ' + s.userAgentManual;
            }
            if(qp.has("isCookieFromServer"))
                s.cookieFromServer = qp.getBoolean("isCookieFromServer", true);
            if(qp.has("isCookieToServer"))
                s.cookieToServer = qp.getBoolean("isCookieToServer", true);

            if(qp.has("isHttps"))
                s.sslServerEnabled = qp.getBoolean("isHttps", true);
            if(qp.has("isHttpsTransform"))
                s.httpsTransform = qp.getBoolean("isHttpsTransform", true);
            if(qp.has("httpsSSLServerHost"))
                s.sslServerHost = qp.getString("httpsSSLServerHost", "127.0.0.1");
            if(qp.has("httpsSSLServerPort"))
                s.sslServerPort = qp.getInt("httpsSSLServerPort", 8888);

            if(qp.has("isProxyHttps"))
                s.proxyHttpsEnabled = qp.getBoolean("isProxyHttps", false);
            if(qp.has("proxyHttpsHost"))
                s.proxyHttpsHost = qp.getString("proxyHttpsHost", "");
            if(qp.has("proxyHttpsPort"))
                s.proxyHttpsPort = qp.getInt("proxyHttpsPort", 443);
            if(qp.has("isProxyFtp"))
                s.proxyFtpEnabled = qp.getBoolean("isProxyFtp", false);
            if(qp.has("proxyFtpHost"))
                s.proxyFtpHost = qp.getString("proxyFtpHost", "");
            if(qp.has("proxyFtpPort"))
                s.proxyFtpPort = qp.getInt("proxyFtpPort", 21);

            if(qp.has("ftpPassword"))
                s.ftpPasswordMode = parseOption(qp.getString("ftpPassword"), ftpPasswordModes, 0);
            if(qp.has("ftpPasswordManual"))
                s.ftpPasswordManual = qp.getString("ftpPasswordManual", "");

            // Runs once after every present key has been applied, so derived values see the final
            // combination of fields; the snapshot follows it, as one also ends writeSettings.
            s.refreshDerived();
            s.snapshot();
        }
    }

    /**
     * The output is plain lines: each section opens with a blank line and a "#" heading, then its
     * entries, all ending in CRLF. A key not written here is absent from the file, and
     * readSettings then keeps whatever the object already held for it.
     */
    public final void writeSettings(final StringBuffer sb, final Object settings) {
        if(settings != null) {
            // Three license flags gate the output: cache allows the reload times, pro the zip
            // switch and the frett, URL filter and session filter sections, and full the HTTPS
            // section.
            final boolean full = LicenseManager.proEdition;
            final boolean pro = LicenseManager.restrictedFeatures;
            final boolean cache = LicenseManager.limitedFeatures;
            final SurfSettings s = (SurfSettings) settings;

            // The first line is a comment holding the profile name.
            sb.append('#').append(s.profileName).append("\r\n");

            sb.append("\r\n").append("#surf mode").append("\r\n");
            writeEntry(sb, "isOnline", s.online);
            if(cache) {
                writeMappedEntry(sb, "htmlReloadTime", s.htmlReloadTime, intervalMillis, intervalNames);
                writeMappedEntry(sb, "gifReloadTime", s.gifReloadTime, intervalMillis, intervalNames);
            }

            sb.append("\r\n").append("#cache archive").append("\r\n");
            writeEntry(sb, "isStore", s.storeEnabled);
            if(pro)
                writeEntry(sb, "isZip", s.zipEnabled);
            writeEntries(sb, "cacheActive", s.folders);

            sb.append("\r\n").append("#links").append("\r\n");
            writeEntry(sb, "isLocalLinkOffline", s.localLinkOffline);
            writeEntry(sb, "isLocalLinkOnline", s.localLinkOnline);
            writeEntry(sb, "localLinkMark", s.localLinkMark, localLinkMarks);
            writeEntry(sb, "localLinkManual", s.localLinkManual);

            sb.append("\r\n").append("#difference").append("\r\n");
            writeEntry(sb, "isChangeText", s.changeText);
            writeEntry(sb, "changeTextMark", s.changeTextMark, changeTextMarks);
            writeEntry(sb, "changeTextManual", s.changeTextManual);

            if(pro) {
                sb.append("\r\n").append("#frett").append("\r\n");
                writeEntry(sb, "frettDepth", s.frettDepth);
                writeEntry(sb, "frettFollow", s.frettFollow, scopes);
                writeEntry(sb, "isFrettLinkAll", s.frettLinkAll);
                writeEntry(sb, "isFrettLinkImg", s.frettLinkImg);
                writeEntry(sb, "isFrettLinkPdf", s.frettLinkPdf);
                writeEntry(sb, "isFrettLinkZip", s.frettLinkZip);

                if(pro) {
                    sb.append("\r\n").append("#URL filter").append("\r\n");
                    final FilterSettings f = s.filterSettings;
                    writeEntry(sb, "isFilter", f.urlFilterEnabled);
                    // Each filter list is followed by an extra CRLF, leaving a blank line between
                    // the four lists.
                    writeEntries(sb, "filterDomain", f.urlFilters[0]); sb.append("\r\n");
                    writeEntries(sb, "filterSubDomain", f.urlFilters[1]); sb.append("\r\n");
                    writeEntries(sb, "filterDir", f.urlFilters[2]); sb.append("\r\n");
                    writeEntries(sb, "filterFile", f.urlFilters[3]); sb.append("\r\n");

                    sb.append("\r\n").append("#Session filter").append("\r\n");
                    writeEntry(sb, "isSession", f.sessionEnabled);
                    // Null entries, which had fewer than two tokens when read, are skipped.
                    // Tokens are space-separated with a trailing space, which the reader's
                    // tokenizer ignores.
                    for(int i = 0; i < f.sessionFilters.length; i ++) {
                        final String[] filter = f.sessionFilters[i];
                        if(filter == null) continue;
                        sb.append("sessionFilter").append('=');
                        for(int j = 0; j < filter.length; j ++)
                            sb.append(filter[j]).append(' ');
                        sb.append("\r\n");
                    }
                }
            }

            sb.append("\r\n").append("#HTTP protocol").append("\r\n");
            writeEntry(sb, "isProxyHttp", s.proxyHttpEnabled);
            writeEntry(sb, "proxyHttpHost", s.proxyHttpHost);
            writeEntry(sb, "proxyHttpPort", s.proxyHttpPort);

            sb.append("\r\n");
            writeEntry(sb, "isRefererOnlyInDomain", s.refererOnlyInDomain);

            sb.append("\r\n");
            writeEntry(sb, "isUserAgentAdd", s.userAgentAdd);
            writeEntry(sb, "userAgentManual", s.userAgentManual);

            sb.append("\r\n");
            writeEntry(sb, "isCookieToServer", s.cookieToServer);
            writeEntry(sb, "isCookieFromServer", s.cookieFromServer);

            if(full) {
                sb.append("\r\n").append("#HTTPS protocol").append("\r\n");
                writeEntry(sb, "isProxyHttps", s.proxyHttpsEnabled);
                writeEntry(sb, "proxyHttpsHost", s.proxyHttpsHost);
                writeEntry(sb, "proxyHttpsPort", s.proxyHttpsPort);

                sb.append("\r\n");
                writeEntry(sb, "isHttps", s.sslServerEnabled);
                writeEntry(sb, "httpsSSLServerHost", s.sslServerHost);
                writeEntry(sb, "httpsSSLServerPort", s.sslServerPort);
                writeEntry(sb, "isHttpsTransform", s.httpsTransform);
            }

            sb.append("\r\n").append("#FTP protocol").append("\r\n");
            writeEntry(sb, "isProxyFtp", s.proxyFtpEnabled);
            writeEntry(sb, "proxyFtpHost", s.proxyFtpHost);
            writeEntry(sb, "proxyFtpPort", s.proxyFtpPort);

            sb.append("\r\n");
            writeEntry(sb, "ftpPassword", s.ftpPasswordMode, ftpPasswordModes);
            writeEntry(sb, "ftpPasswordManual", s.ftpPasswordManual);

            s.snapshot();
        }
    }

    public final void saveSurfSet(final SurfSettings s) {
        // The file name is the profile name plus ".surfSet"; the header text and the 1 go to
        // saveFile unchanged, and loadSurfSet passes the identical pair.
        saveFile(surfDir, new StringBuffer(20).append(s.profileName).append(".surfSet").toString(), "MM3-WebAssistant SurfSet ", 1, s);
    }

    public final SurfSettings loadSurfSet(final String profileName) {
        // The fresh SurfSettings supplies the value of every field the file does not name, since
        // readSettings only sets keys it finds.
        final SurfSettings ss = new SurfSettings(profileName);
        loadFile(surfDir, new StringBuffer(20).append(profileName).append(".surfSet").toString(), "MM3-WebAssistant SurfSet ", 1, ss);
        return ss;
    }
}
