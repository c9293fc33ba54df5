package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Reads and writes one ".surfSet" profile. File keys keep their own names and map onto
 * SurfSettings fields whose names differ, so the pairing below is the only link between a key and
 * its field.
 */
public class SurfSetStore2 extends SettingsFile implements Defaults {
    public File surfDir = new File(AppState.dataDir, PathConstants.surfSetDir);

    /**
     * Only keys present in qp overwrite a field. An absent key leaves the field as it was, so a
     * fresh SurfSettings keeps its constructor values for anything the file lacks.
     */
    public final void readSettings(final QueryParams qp, final Object settings) {
        if(settings != null) {
            final SurfSettings s = (SurfSettings) settings;

            if(qp.has("isOnline"))
                s.online = qp.getBoolean("isOnline", true);
            if(qp.has("htmlReloadTime"))
                s.htmlReloadTime = parseOption(qp.getString("htmlReloadTime"), intervalNames, intervalMillis, 0l);
            if(qp.has("gifReloadTime"))
                s.gifReloadTime = parseOption(qp.getString("gifReloadTime"), intervalNames, intervalMillis, 0l);
            if(qp.has("isStore"))
                s.recursive = qp.getBoolean("isStore", true);
            if(qp.has("isZip"))
                s.dirty = qp.getBoolean("isZip", false);
            if(qp.has("cacheActive")) {
                // Every cacheActive entry replaces the whole folder array. A single value becomes
                // a one-element array.
                final String[] cache = toStringArray(qp.getObject("cacheActive"));
                s.folders = new File[cache.length];
                for(int i = 0; i < cache.length; i ++) {
                    final String dir = cache[i];
                    // "." stands for the cache folder under the data directory, built with a
                    // trailing separator.
                    s.folders[i] = ".".equals(dir) ?
                        new File(AppState.dataDir, "cache" + File.separatorChar) : new File(dir);
                }
            }

            if(qp.has("isLocalLinkOffline"))
                s.styleWhenInactive = qp.getBoolean("isLocalLinkOffline", true);
            if(qp.has("isLocalLinkOnline"))
                s.styleWhenActive = qp.getBoolean("isLocalLinkOnline", true);
            if(qp.has("localLinkMark"))
                s.styleMode = parseOption(qp.getString("localLinkMark"), modes, 0);
            if(qp.has("localLinkManual")) {
                String s2 = qp.getString("localLinkManual");
                // The value is trimmed and must end with ';'. For example, "color:red" becomes
                // "color:red;". A null or blank value falls back to the built-in style.
                if(s2 != null && (s2 = s2.trim()).length() > 0) {
                    final int i = s2.lastIndexOf(';');
                    if(i != s2.length() - 1) s2 += ';';
                } else s2 = "background-color:#99cc66;text-decoration:underline;cursor:crosshair;";
                s.highlightCss = s2;
            }

            if(qp.has("isChangeText"))
                s.showSpan = qp.getBoolean("isChangeText", true);
            if(qp.has("changeTextMark"))
                s.spanMode = parseOption(qp.getString("changeTextMark"), recordModes, 0);
            if(qp.has("changeTextManual"))
                s.spanStyle = qp.getString("changeTextManual", "");

            if(qp.has("frettDepth"))
                s.errorCount = parseOption(qp.getString("frettDepth"), levels, 0);
            if(qp.has("frettFollow"))
                s.retryCount = parseOption(qp.getString("frettFollow"), scopes, 0);

            if(qp.has("isFrettLinkAll"))
                s.suspended = qp.getBoolean("isFrettLinkAll", false);
            if(qp.has("isFrettLinkImg"))
                s.stopped = qp.getBoolean("isFrettLinkImg", false);
            if(qp.has("isFrettLinkPdf"))
                s.paused = qp.getBoolean("isFrettLinkPdf", false);
            if(qp.has("isFrettLinkZip"))
                s.finished = qp.getBoolean("isFrettLinkZip", false);

            final FilterSettings f = s.state;
            if(qp.has("isFilter"))
                f.filterEnabled = qp.getBoolean("isFilter", false);
            if(qp.has("filterDomain"))
                f.filters[0] = toStringArray(qp.getObject("filterDomain"));
            if(qp.has("filterSubDomain"))
                f.filters[1] = toStringArray(qp.getObject("filterSubDomain"));
            if(qp.has("filterDir"))
                f.filters[2] = toStringArray(qp.getObject("filterDir"));
            if(qp.has("filterFile"))
                f.filters[3] = toStringArray(qp.getObject("filterFile"));

            if(qp.has("isSession"))
                f.sessionEnabled = qp.getBoolean("isSession", true);
            if(qp.has("sessionFilter")) {
                final String[] sf = toStringArray(qp.getObject("sessionFilter"));
                // Each entry is split on space, comma and tab, then lowercased and deduplicated.
                // For example, "SID, sid Token" gives {"sid", "token"}.
                f.sessionFilters = new String[sf.length][];
                for(int i = 0; i < sf.length; i ++) {
                    final List v = new ArrayList();
                    final StringTokenizer st = new StringTokenizer(sf[i], " ,\t", false);
                    while(st.hasMoreTokens()) {
                        final String s2 = st.nextToken().trim().toLowerCase();
                        if(s2.length() > 0 && !v.contains(s2))
                            v.add(s2);
                    }
                    // entries with fewer than two distinct tokens stay null
                    if(v.size() >= 2) {
                        f.sessionFilters[i] = new String[v.size()];
                        v.toArray(f.sessionFilters[i]);
                    }
                }
            }

            if(qp.has("isProxyHttp"))
                s.proxyHttpEnabled = qp.getBoolean("isProxyHttp", false);
            if(qp.has("proxyHttpHost"))
                s.prefix = qp.getString("proxyHttpHost", "");
            if(qp.has("proxyHttpPort"))
                s.httpPort = qp.getInt("proxyHttpPort", 80);

            if(qp.has("isRefererOnlyInDomain"))
                s.keepAlive = qp.getBoolean("isRefererOnlyInDomain", false);
            if(qp.has("isUserAgentAdd"))
                s.showHeaders = qp.getBoolean("isUserAgentAdd", true);
            if(qp.has("userAgentManual")) {
                // Trimmed, then prefixed with one space. For example, "Foo/1.0" becomes "
                // Foo/1.0". writeEntry trims on output, so the file holds "Foo/1.0" and the space
                // is added again on the next read.
                s.separator = qp.getString("userAgentManual", productName).trim();
                s.separator = ' ' + s.separator;
            }
            if(qp.has("isCookieFromServer"))
                s.allowCookies = qp.getBoolean("isCookieFromServer", true);
            if(qp.has("isCookieToServer"))
                s.allowPopups = qp.getBoolean("isCookieToServer", true);

            if(qp.has("isHttps"))
                s.allowScripts = qp.getBoolean("isHttps", true);
            if(qp.has("isHttpsTransform"))
                s.allowImages = qp.getBoolean("isHttpsTransform", true);
            if(qp.has("httpsSSLServerHost"))
                s.proxyHost = qp.getString("httpsSSLServerHost", "127.0.0.1");
            if(qp.has("httpsSSLServerPort"))
                s.proxyPort = qp.getInt("httpsSSLServerPort", 8888);

            if(qp.has("isProxyHttps"))
                s.logEnabled = qp.getBoolean("isProxyHttps", false);
            if(qp.has("proxyHttpsHost"))
                s.proxyUser = qp.getString("proxyHttpsHost", "");
            if(qp.has("proxyHttpsPort"))
                s.sslPort = qp.getInt("proxyHttpsPort", 443);
            if(qp.has("isProxyFtp"))
                s.useSsl = qp.getBoolean("isProxyFtp", false);
            if(qp.has("proxyFtpHost"))
                s.ftpHost = qp.getString("proxyFtpHost", "");
            if(qp.has("proxyFtpPort"))
                s.ftpPort = qp.getInt("proxyFtpPort", 21);

            if(qp.has("ftpPassword"))
                s.ftpMode = parseOption(qp.getString("ftpPassword"), sources, 0);
            if(qp.has("ftpPasswordManual"))
                s.ftpPath = qp.getString("ftpPasswordManual", "");

            // Runs only after every field is assigned, so it sees the complete new set.
            s.refreshDerived();
            s.saveCounters();
        }
    }

    /**
     * Sections are written only when their LicenseManager flag is set. Keys left out are not read
     * back, so those fields keep whatever the loading object starts with.
     */
    public final void writeSettings(final StringBuffer sb, final Object settings) {
        if(settings != null) {
            final boolean full = LicenseManager.proEdition;
            final boolean pro = LicenseManager.restrictedFeatures;
            final boolean cache = LicenseManager.limitedFeatures;
            final SurfSettings s = (SurfSettings) settings;

            sb.append('#').append(s.profileName).append("\r\n");

            sb.append("\r\n").append("#surf mode").append("\r\n");
            writeEntry(sb, "isOnline", s.online);
            if(cache) {
                // Inverse of the parseOption used on read: the stored long is written as its name.
                writeMappedEntry(sb, "htmlReloadTime", s.htmlReloadTime, intervalMillis, intervalNames);
                writeMappedEntry(sb, "gifReloadTime", s.gifReloadTime, intervalMillis, intervalNames);
            }

            sb.append("\r\n").append("#cache archive").append("\r\n");
            writeEntry(sb, "isStore", s.recursive);
            if(pro)
                writeEntry(sb, "isZip", s.dirty);
            writeEntries(sb, "cacheActive", s.folders);

            sb.append("\r\n").append("#links").append("\r\n");
            writeEntry(sb, "isLocalLinkOffline", s.styleWhenInactive);
            writeEntry(sb, "isLocalLinkOnline", s.styleWhenActive);
            writeEntry(sb, "localLinkMark", s.styleMode, modes);
            writeEntry(sb, "localLinkManual", s.highlightCss);

            sb.append("\r\n").append("#difference").append("\r\n");
            writeEntry(sb, "isChangeText", s.showSpan);
            writeEntry(sb, "changeTextMark", s.spanMode, recordModes);
            writeEntry(sb, "changeTextManual", s.spanStyle);

            if(pro) {
                sb.append("\r\n").append("#frett").append("\r\n");
                writeEntry(sb, "frettDepth", s.errorCount);
                writeEntry(sb, "frettFollow", s.retryCount, scopes);
                writeEntry(sb, "isFrettLinkAll", s.suspended);
                writeEntry(sb, "isFrettLinkImg", s.stopped);
                writeEntry(sb, "isFrettLinkPdf", s.paused);
                writeEntry(sb, "isFrettLinkZip", s.finished);

                if(pro) {
                    sb.append("\r\n").append("#URL filter").append("\r\n");
                    final FilterSettings f = s.state;
                    writeEntry(sb, "isFilter", f.filterEnabled);
                    writeEntries(sb, "filterDomain", f.filters[0]); sb.append("\r\n");
                    writeEntries(sb, "filterSubDomain", f.filters[1]); sb.append("\r\n");
                    writeEntries(sb, "filterDir", f.filters[2]); sb.append("\r\n");
                    writeEntries(sb, "filterFile", f.filters[3]); sb.append("\r\n");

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

            // The HTTP and FTP sections are written in every edition.
            sb.append("\r\n").append("#HTTP protocol").append("\r\n");
            writeEntry(sb, "isProxyHttp", s.proxyHttpEnabled);
            writeEntry(sb, "proxyHttpHost", s.prefix);
            writeEntry(sb, "proxyHttpPort", s.httpPort);

            sb.append("\r\n");
            writeEntry(sb, "isRefererOnlyInDomain", s.keepAlive);

            sb.append("\r\n");
            writeEntry(sb, "isUserAgentAdd", s.showHeaders);
            writeEntry(sb, "userAgentManual", s.separator);

            sb.append("\r\n");
            // Key order in the file does not matter to readSettings, which looks each key up by
            // name.
            writeEntry(sb, "isCookieToServer", s.allowPopups);
            writeEntry(sb, "isCookieFromServer", s.allowCookies);

            // The HTTPS section is written only when proEdition is set.
            if(full) {
                sb.append("\r\n").append("#HTTPS protocol").append("\r\n");
                writeEntry(sb, "isProxyHttps", s.logEnabled);
                writeEntry(sb, "proxyHttpsHost", s.proxyUser);
                writeEntry(sb, "proxyHttpsPort", s.sslPort);

                sb.append("\r\n");
                writeEntry(sb, "isHttps", s.allowScripts);
                writeEntry(sb, "httpsSSLServerHost", s.proxyHost);
                writeEntry(sb, "httpsSSLServerPort", s.proxyPort);
                writeEntry(sb, "isHttpsTransform", s.allowImages);
            }

            sb.append("\r\n").append("#FTP protocol").append("\r\n");
            writeEntry(sb, "isProxyFtp", s.useSsl);
            writeEntry(sb, "proxyFtpHost", s.ftpHost);
            writeEntry(sb, "proxyFtpPort", s.ftpPort);

            sb.append("\r\n");
            writeEntry(sb, "ftpPassword", s.ftpMode, sources);
            writeEntry(sb, "ftpPasswordManual", s.ftpPath);

            s.saveCounters();
        }
    }

    public final void saveSurfSet(final SurfSettings s) {
        // Header "MM3-WebAssistant SurfSet " plus version 1. loadFile rewrites any file whose
        // header version is lower.
        saveFile(surfDir, new StringBuffer(20).append(s.profileName).append(".surfSet").toString(), "MM3-WebAssistant SurfSet ", 1, s);
    }

    /**
     * Always returns a new object. If the file is missing or unreadable, it holds only what the
     * constructor set.
     */
    public final SurfSettings loadSurfSet(final String profileName) {
        final SurfSettings ss = new SurfSettings(profileName);
        loadFile(surfDir, new StringBuffer(20).append(profileName).append(".surfSet").toString(), "MM3-WebAssistant SurfSet ", 1, ss);
        return ss;
    }
}
