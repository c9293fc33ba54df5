/*
 * Checks a remote update list and fetches the update archive over HTTP. checkForUpdate downloads
 * and parses a text list into the static settings and fills in a default version key. For a date
 * past the fixed threshold it then probes the archive's size with a HEAD request. downloadUpdate
 * streams the archive into the data directory. Every request goes through openRequest, which
 * builds the URL and headers, picks a proxy or direct connection and calls the onStart hook.
 * Subclasses can override onStart and onProgress to follow the work.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;

public class UpdateChecker {

    /**
     * Supplies the folders and filter settings for the target URL, plus proxy and connection
     * settings.
     */
    public SurfSettings profile;
    /**
     * Static, so every instance shares it and sees the most recent check's results: date, version,
     * length and the download flag.
     */
    public static QueryParams settings = new QueryParams(0);

    public UpdateChecker(SurfSettings surfsettings) {
        profile = surfsettings;
    }

    /**
     * Network and parse errors while reading the list are swallowed. They surface only as the
     * missing-date exception below, so a failed fetch throws rather than returning false.
     */
    public final boolean checkForUpdate(long l)
        throws Exception {
        settings.clear();
        // Stays 1 unless the header line supplies a number. Only a value above 1 sets the download
        // flag.
        int i = 1;
        try {
            String s = fetchUpdateList(l);
            StringTokenizer stringtokenizer;
            String s1 = (stringtokenizer = new StringTokenizer(s, "\n\r")).nextToken().trim();
            if(s1.startsWith("MM3-WebAssistant Update")) {
                // The header's trailing number is read from after its last space: a header ending
                // in " 3" gives 3.
                i = Integer.parseInt(s1.substring(s1.lastIndexOf(' ') + 1));
                while(stringtokenizer.hasMoreTokens()) {
                    s1 = stringtokenizer.nextToken();
                    // Blank lines and lines starting with '#' are skipped; the rest are split at
                    // '='.
                    if((s1 = s1.trim()).length() > 0 && s1.charAt(0) != '#')
                        settings.parseLine(s1, '=');
                }
            }
        }
        catch(Exception _ex) { }
        String s2 = settings.getString("date");
        if(s2 == null || (s2 = s2.trim()).length() == 0)
            throw new Exception((String) null);
        long time = RegistrationInfo.dateFormat.parse(s2).getTime();
        // When the list gives no version, one is derived from the date as "<week-based year>/<week
        // * 10 + weekday>". For example, week 23 on a Wednesday (weekday 2) gives 232.
        if(settings.getString("version") == null) {
            Calendar calendar;
            (calendar = new GregorianCalendar(Locale.ENGLISH)).setLenient(true);
            // First day Monday (2) and a minimum of 4 days in the first week follow the ISO-8601
            // week numbering.
            calendar.setFirstDayOfWeek(2);
            calendar.setMinimalDaysInFirstWeek(4);
            calendar.setTimeInMillis(time);
            int year = calendar.getWeekYear();
            int week = calendar.get(3);
            // weekday counted from Monday = 0
            int weekday = 0;
            // Calendar field 7 is DAY_OF_WEEK, where Sunday is 1 and Saturday is 7.
            switch(calendar.get(7)) {
            case 1:
                weekday = 6;
                break;

            case 2:
                weekday = 0;
                break;

            case 3:
                weekday = 1;
                break;

            case 4:
                weekday = 2;
                break;

            case 5:
                weekday = 3;
                break;

            case 6:
                weekday = 4;
                break;

            case 7:
                weekday = 5;
                break;
            }
            settings.put("version", (new StringBuffer()).append(year).append('/').append(week * 10 + weekday).toString());
        }
        // The date string in settings is replaced by its epoch milliseconds only when it is later
        // than the fixed threshold.
        if(1118613600962L < time) {
            settings.putLong("date", time);
            // True is returned only when the archive's HEAD request reports status 200 with a
            // content-length.
            if(probeUpdateSize()) {
                if(1 < i)
                    settings.put("download", Boolean.TRUE);
                return true;
            }
        }
        return false;
    }

    private final String fetchUpdateList(long l)
        throws Exception {
        // The count l goes into the user-agent marker built by openRequest.
        HttpConnection httpconnection = openRequest(HttpRequest.GET, "update2.txt", l);
        try {
            onStart();
            return httpconnection.readBodyObject().toString();
        }
        finally {
            httpconnection.close();
        }
    }

    private final boolean probeUpdateSize()
        throws Exception {
        String s = (new StringBuffer(25)).append(AppState.getLanguageCode()).append("/MM3-WebAssistantUpdate.zip").toString();
        HttpConnection httpconnection;
        // The response is taken before the connection is closed, and only its status and headers
        // are used afterwards.
        HttpResponse httpresponse = (httpconnection = openRequest(HttpRequest.HEAD, s, -1L)).getResponse();
        httpconnection.close();
        int i;
        if(httpresponse.isStatus(200) && (i = httpresponse.getIntHeader("content-length", -1)) != -1) {
            settings.putInt("length", i);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A successful download returns from inside the try. A non-200 status and any stream error
     * both fall through to the "broken Download" exception, and a stream error first deletes the
     * partial file.
     */
    public final void downloadUpdate()
        throws Exception {
        String s = (new StringBuffer(25)).append(AppState.getLanguageCode()).append("/MM3-WebAssistantUpdate.zip").toString();
        HttpConnection httpconnection;
        if((httpconnection = openRequest(HttpRequest.GET, s, -1L)).getResponse().isStatus(200)) {
            byte buffer[] = new byte[32768];
            File file;
            (file = new File(AppState.dataDir, "lib/MM3-WebAssistantUpdate.jar")).delete();
            BufferedOutputStream bufferedoutputstream = null;
            try {
                bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(file));
                HttpStreamReader httpstreamreader = httpconnection.getReader();
                int j = 0;
                int i;
                while((i = httpstreamreader.readChunk(buffer, buffer.length)) != -1) {
                    bufferedoutputstream.write(buffer, 0, i);
                    j += i;
                    // Reports the running byte total, not the size of the chunk just read.
                    onProgress(j);
                }
                bufferedoutputstream.flush();
                bufferedoutputstream.close();
                httpconnection.close();
                return;
            }
            catch(Exception _ex) {
                try {
                    if(bufferedoutputstream != null)
                        bufferedoutputstream.close();
                }
                catch(Exception _ex2) { }
                file.delete();
            }
        }
        try {
            httpconnection.close();
        }
        catch(Exception _ex) { }
        throw new Exception("broken Download");
    }

    /**
     * Parameter i is first the request method and is reused later as the port to connect to. l =
     * -1 adds no marker to the user-agent.
     */
    private final HttpConnection openRequest(int i, String s, long l)
        throws Exception {
        onStart();
        s = (new StringBuffer(100)).append("http://www.updates.example/WebAssistant/").append(LicenseManager.editionKey).append("/update/").append(s).toString();
        RequestTarget target = new HostUrl(s, profile.folders, profile.filterSettings);
        HttpRequest httprequest;
        (httprequest = new HttpRequest(i, target, 1)).addHeader("host", target.getHostHeader());
        httprequest.addHeader("accept", "*/*");
        httprequest.addHeader("accept-language", AppState.getLanguageCode());
        httprequest.addHeader("accept-charset", "ISO-8859-1");
        httprequest.addHeader("connection", "close");
        httprequest.addHeader("proxy-connection", "close");
        StringBuffer stringbuffer = (new StringBuffer(150)).append(WebAssistantHandler.userAgent);
        if(l != -1L)
            stringbuffer.append(l != 0L ? (AppState.settings.updateInterval != 0 ? '4' : '1') : '0').append(": ").append(l).append(": ");
        httprequest.addHeader("user-agent", stringbuffer.toString());
        HttpConnection httpconnection = new HttpConnection(profile, 0);
        String s1;
        // Through a proxy, the request uses the absolute URL form and connects to the proxy host
        // and port instead of the target.
        if(profile.proxyHttpEnabled) {
            httprequest.useAbsoluteForm();
            s1 = profile.proxyHttpHost;
            i = profile.proxyHttpPort;
        } else {
            s1 = target.getHost();
            i = target.getPort();
        }
        httpconnection.connectWith(httprequest, s1, i);
        return httpconnection;
    }

    public void onStart() {
    }

    public void onProgress(int i) {
    }

}
