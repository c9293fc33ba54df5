/*
 * Serves the assistant's own pages inside one client session. handleRequest looks at a HostUrl and
 * either writes a complete response to the session stream and returns true, or returns false and
 * leaves the request to its caller. Search, statistics and surf-set pages, history views,
 * documentation files, stylesheets, images, license-prefilled form pages and an HTML validator are
 * built here or fetched from helpers. They are written out through sendHtml, sendBytes, sendGif or
 * the session's sendResponse. The static systemInfo and userAgent strings are built at class load,
 * in that order, and sendRegistration and buildRequestInfo reuse them when describing this
 * installation to a remote server.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class WebAssistantHandler {
    /**
     * Copied from the session in the constructor; it supplies the folders and filter settings for
     * outgoing URLs and configures each ContentRewriter.
     */
    public SurfSettings profile;
    public ClientHandler session;
    /**
     * The session's client stream; sendBytes and sendHtml close it after writing, while sendGif
     * only flushes it.
     */
    public OutputStream out;

    /**
     * Colon-separated platform description that initSystemInfo fills; stays null until the static
     * block has run.
     */
    public static String systemInfo=null;
    public static String userAgent;

    static {
        // initUserAgent appends systemInfo, so initSystemInfo must run first or the agent string
        // would contain the text null.
        initSystemInfo();
        initUserAgent();
    }

    private static synchronized void initSystemInfo() {
        // The null check makes repeated calls cheap and keeps the first result.
        if (systemInfo==null) {
            StringBuffer nfo=new StringBuffer(100);
            String prop;
            try {
                // Each property lookup has its own try, so a failure writes a placeholder word
                // (os, version, vm, vendor) in that slot and later slots are still filled; every
                // slot ends with ": ", so the result is always five fields with a trailing
                // separator, or an empty string when the property table is null.
                Hashtable ps=System.getProperties();
                if (ps!=null) {
                    try {
                        prop=(String)ps.get("os.name");
                        // An empty os.name falls back to os.arch; if both are missing the slot
                        // stays empty but its separator is still appended.
                        if (prop==null || prop.trim().length()==0) prop=(String)ps.get("os.arch");
                        if (prop!=null) nfo.append(prop.trim());
                    } catch (Throwable err) {
                        nfo.append("os");
                    }
                    nfo.append(": ");
                    try {
                        prop=(String)ps.get("os.version");
                        if (prop!=null) nfo.append(prop.trim());
                    } catch (Throwable err) {
                        nfo.append("version");
                    }
                    nfo.append(": ");
                    try {
                        prop=(String)ps.get("java.vm.name");
                        if (prop!=null) nfo.append(prop.trim());
                    } catch (Throwable err) {
                        nfo.append("vm");
                    }
                    nfo.append(": ");
                    try {
                        prop=(String)ps.get("java.vm.vendor");
                        if (prop==null || prop.trim().length()==0) prop=(String)ps.get("java.vendor");
                        if (prop!=null) nfo.append(prop.trim());
                    } catch (Throwable err) {
                        nfo.append("vendor");
                    }
                    nfo.append(": ");
                    try {
                        prop=(String)ps.get("java.version");
                        if (prop!=null) nfo.append(prop.trim());
                    } catch (Throwable err) {
                        nfo.append("version");
                    }
                    nfo.append(": ");
                }
            } catch (Throwable err1) {
            }
            // Whatever was gathered is stored even after a failure, so systemInfo is never left
            // null once this method runs.
            systemInfo=nfo.toString();
        }
    }
    
    public static synchronized void initUserAgent() {
        // Reads license data at class load, so LicenseManager.licenseData must already be set when
        // this class is first used.
        RegistrationInfo rInfo=LicenseManager.licenseData;
        StringBuffer nfo=new StringBuffer(150);
        nfo.append(rInfo.getLicenseName());
        // A license name longer than 16 characters has its first 16 characters replaced by the
        // product name; a 20-character name becomes the product name followed by its last 4
        // characters.
        if (nfo.length()>16) nfo.replace(0,16,Defaults.productName);
        nfo.append(": ");
        nfo.append("2005/240");
        nfo.append(": ");
        nfo.append(rInfo.getLanguageCode());
        nfo.append(": ");
        nfo.append(systemInfo);
        userAgent=nfo.toString();
    }

    /**
     * SurfSettings and stream are taken from the session once, when the handler is built.
     */
    public WebAssistantHandler(ClientHandler session) {
        // The profile and stream are read only here, so later changes to the session's profile or
        // clientStream do not reach this handler.
        this.session=session;
        this.profile=session.profile;
        this.out=session.clientStream;
    }

    /**
     * Returns true only when a response has been written; a false result means nothing was sent,
     * or, for a replayed offline entry, that the session request was rewritten for the caller to
     * process.
     */
    public final boolean handleRequest(HostUrl hostUrl) throws Exception {
        if ("documentation".equals(hostUrl.firstSegment())) {
            serveDocumentation(hostUrl);
            return true;
        }

        String resource = hostUrl.fileName();

        // search pages
        if (hostUrl.directory().startsWith("/WebAssistant/search/") || "/WebAssistant/".equals(hostUrl.directory()) && "search".equals(resource)) {
            // surfSet.html is tested before the edition flag, so it is served in every edition,
            // while the plus edition gets an info page in place of statistics and search results.
            String result;
            if ("surfSet.html".equals(resource)) result=buildSurfSetPage();
            else if (LicenseManager.plusEdition==true) result=HtmlPages.buildInfoPage(259, "", 59, null);
            else if ("statistic.html".equals(resource)) result=buildStatisticPage();
            else result=serveSearch(hostUrl);
            
            sendHtml(result);
            return true;
        }

        // The extension is split at the last dot and must not start the name: "12.GIF" gives ext
        // "gif" and resource "12", while ".gif" or a name without a dot skips this dispatch.
        if (resource != null) {
            int pos;
            if ((pos = resource.lastIndexOf('.')) > 0) {
                String ext = resource.substring(pos + 1).toLowerCase();
                resource = resource.substring(0, pos);
                if ("gif".equals(ext))
                    return serveGif(resource);
                if ("html".equals(ext))
                    return serveHtml(hostUrl, resource);
                if ("css".equals(ext))
                    return serveCss(resource);
                // The favicon is served only when icon bytes are loaded; otherwise this falls
                // through to return false.
                if ("ico".equals(ext) && "favicon".equals(resource) && ImageResources.iconData != null)
                    return sendBytes(ImageResources.iconData);
            }
            else if ("offline".equals(resource) && "/WebAssistant/history/".equals(hostUrl.directory())) {
          		// The standard edition gets an info page before the query string is even read.
          		if (LicenseManager.standardEdition==true) {
          			String result=HtmlPages.buildInfoPage(79, "", 60, null);
              		sendHtml(result);
              		return true;
          		}

                String queryString=hostUrl.getQueryString();
                try {
                    // The query string must be a bare integer entry id; a missing or non-numeric
                    // value throws, the catch below ignores it, and the method returns false.
                    int id=Integer.parseInt(queryString);
                    HttpRequest origRequest=AppState.historyLog.readOfflineEntry(id);
                    // A stored entry is replayed by copying its target, method, referer and body
                    // into the session's own request in place.
                    if (origRequest!=null) {
                        HttpRequest myRequest=session.request;
                        RequestTarget origTarget=origRequest.getUrl();
                        myRequest.setHost(origTarget.toString());
                        myRequest.setMethod(origRequest.getMethod());
                        myRequest.setHeader("referer",origRequest.getHeader("referer"));
                        byte[] body=origTarget.getContent();
                        if (body!=null) myRequest.setBody(body,true);

                        // false signals that no response was written, so the rewritten request is
                        // left for the caller.
                        return false;
                    }

                    // Reached when the id parses but no stored entry exists, giving a history page
                    // with a not-found message.
                    StringBuffer buf=new StringBuffer(10000);
                    HtmlPages.appendHistoryHeader(buf,1);
                    buf.append(HtmlPages.getStringDefault(75));
                    buf.append("</div><br><br>");
                    HtmlPages.appendFooter(buf);
                    sendHtml(buf.toString());
                    return true;
                }
                catch (Exception err) {
                	
                }
            }
        }
        return false;
    }

    private final boolean serveGif(String imageID) throws Exception {
        // resource is never empty here because the dot was found at an index above zero; the digit
        // test rejects names like "-1" or "a" before parsing.
        char ch=imageID.charAt(0);
        if (ch>'9' || ch<'0') return false;
        try {
            int id=Integer.parseInt(imageID);
            // Only ids 0 through 49 are served: "7.gif" sends imageData[7], while "50.gif" returns
            // false.
            if (id<0 || id>=50) return false;
            sendGif(ImageResources.imageData[id]);
            return true;
        } catch (NumberFormatException err) {
        }
        return false;
    }

    private final boolean serveCss(String cssID) throws Exception {
        // Stylesheets are chosen by name: "1", "2" and "3" are fixed, and any name starting with
        // "ls" passes the rest to buildStylesheet, so "lsdark.css" asks for "dark".
        if ("1".equals(cssID)) {
            StringBuffer css=new StringBuffer(1000);
            HtmlPages.appendStyles(css);
            session.sendResponse(200, css.toString());
            return true;
        }
        else if ("2".equals(cssID)) {
            StringBuffer css=new StringBuffer(1000);
            css.append(
                ".navigationScreen {display:none;}\n"+
                "#logoScreen     {display:none;}\n"+
                "#logoPrint      {display:inline;}\n"+
                "h1.title{font-weight:bold;padding-left:20px;}\n"+
                "td.title,h1.title,td.logo,a.logo{color:#000000;background-color:#ffffff;}\n"+
                "a.logo{font-size:18px;}\n"+
                "a.title:link    {color:#000000;}"+
                "a.title:visited {color:#000000;}"+
                "a.title:active  {color:#000000;}"+
                "a.title:hover   {color:#000000;}"+
                "a.logo:link    {color:#000000;}"+
                "a.logo:visited {color:#000000;}"+
                "a.logo:active  {color:#000000;}"+
                "a.logo:hover   {color:#000000;}"
                );
            session.sendResponse(200, css.toString());
            return true;
        }
        else if ("3".equals(cssID)) {
            session.sendResponse(200, HtmlPages.getBodyStyle());
            return true;
        }
        else if (cssID.startsWith("ls")) {
            String styleName=cssID.substring(2);
            String stylesheet=HtmlPages.buildStylesheet(styleName);
            session.sendResponse(200, stylesheet);
            return true;
        }

        return false;
    }

    private final boolean serveHtml(HostUrl hostUrl, String resource) throws Exception {
        // Every history page is refused in the standard edition before its name is checked.
        if ("/WebAssistant/history/".equals(hostUrl.directory())) {
      		if (LicenseManager.standardEdition==true) {
      			String result=HtmlPages.buildInfoPage(79, "", 60, null);
          		sendHtml(result);
          		return true;
      		}

            String queryString;
            // "offline" with a non-empty query adds the url parameter to the offline queue; if
            // that parameter is missing or empty, no later branch runs and the method returns
            // false.
            if ("offline".equals(resource) && (queryString=hostUrl.getQueryString())!=null && queryString.length()>0) {
                QueryParams params=new QueryParams(0);
                params.parse(queryString,'&');
                String urlParam=params.getString("url");
                if (urlParam!=null && urlParam.length()>0) {
                    AppState.historyLog.queueOfflineUrl(urlParam);
                    String page=HtmlPages.buildDiaryAddedPage(urlParam);
                    session.sendResponse(200, page);
                    return true;
                }
            }
            else if ("online".equals(resource)) {
                session.sendResponse(200, AppState.historyLog.renderHistory(2));
                return true;
            }
            else if ("offline".equals(resource)) {
                session.sendResponse(200, AppState.historyLog.buildOfflineHtml());
                return true;
            }
            else if ("fileNotFound".equals(resource)) {
                session.sendResponse(200, AppState.historyLog.renderHistory(3));
                return true;
            }
            else if ("onlineDEL".equals(resource) || "offlineDEL".equals(resource) || "fileNotFoundDEL".equals(resource)) {
                // Each of the three DEL names is passed unchanged to clearLog, and the client is
                // redirected to whatever it returns.
                session.redirect(AppState.historyLog.clearLog(resource));
                return true;
            }
        }
        else if ("contact".equals(resource) || "feedback".equals(resource) || "register".equals(resource) || "registerEvaluation".equals(resource) || "message".equals(resource)) {
            // The form page is fetched through the session first, and its body is then parsed so
            // the fields can be prefilled before sending.
            session.fetch();
            EncodedContent body=session.contentSource.readBodyObject();

            // The rewriter is created lazily and kept on the session, so later form requests in
            // the same session reuse it.
            if (session.rewriter==null) session.rewriter=new ContentRewriter(profile); 
            session.rewriter.load(body,hostUrl);
            HtmlNode[] nodes=session.rewriter.nodes;

            // init form-data
            RegistrationInfo info=LicenseManager.licenseData;
            HtmlElement e; String attr;
            // Walks the nodes from last to first; only nodes for which isType(1) holds are cast to
            // HtmlElement and inspected.
            for (int i=nodes.length;i-->0;) {
            	if (nodes[i].isType(1)) {
            	    if ((e=(HtmlElement)nodes[i]).isTag("input")) {
            	        attr=e.getAttribute("name");
                        if ("company".equals(attr)) e.setAttribute("value",info.getCompany()); 
                        else if ("firstName".equals(attr)) e.setAttribute("value",info.getFirstName());
                        else if ("lastName".equals(attr)) e.setAttribute("value",info.getLastName());
                        else if ("email".equals(attr)) e.setAttribute("value",info.getEmail());
                        else if ("wa".equals(attr)) e.setAttribute("value",buildRequestInfo().toString()); 
                    }
            	    else if (e.isTag("option")) {
                        // Exactly one of the two salutation options is marked selected, based on
                        // isMr.
                        if (info.isMr() && e.attributeEquals("value","Mr.")) e.setAttribute("selected","selected"); 
                        else if (!info.isMr() && e.attributeEquals("value","Mrs.")) e.setAttribute("selected","selected");
            	    }
                }
            }

            // The rewriter is flushed before the body's bytes are taken, and the bytes go out
            // through sendBytes without a content type.
            session.rewriter.flush();
            byte[] buffer=body.getContent();
            sendBytes(buffer);
            return true;
        }
        else if ("htmlValidator".equals(resource) || "validator".equals(resource)) {
            serveValidator(hostUrl.getQueryString());
            return true;
        }

        return false;
    }

    /**
     * Shows a blank form when there is no query or it does not start with "url="; otherwise it
     * fetches that URL, passes it through a ContentRewriter and appends the result below the form.
     */
    private final void serveValidator(String queryString) throws Exception {
        String formTitle, formInput=null;
        String content="";
        String encoding="ISO-8859-1";

        if (queryString==null) {
            formTitle=HtmlPages.getStringDefault(91);
            formInput="http://";
        }
        else {
            // The whole query is decoded before the prefix test, so an encoded "url%3D..." is
            // accepted too.
            queryString=urlDecode(queryString);
            if (queryString.startsWith("url=")) {
                formInput=queryString.substring(4);

                try {
                    HostUrl externUrl=new HostUrl(formInput,profile.folders,profile.filterSettings);

                    // Allows at most one redirect while loading the address to be checked.
                    externUrl.setRedirectLimit(1);
                    if (externUrl.isValid()) {
                        formTitle="";
                        DocumentLoader p=new DocumentLoader();
                        p.load(externUrl,false);
                        try {
                            ContentRewriter rewriter=new ContentRewriter(profile);
                            EncodedContent body=p.readBodyObject();
                            rewriter.load(body,externUrl);
                            rewriter.flush();
                            rewriter.close();
                            content=body.toString();
                            // The page is re-encoded in its own declared charset when it has one,
                            // and ISO-8859-1 otherwise.
                            if (body.hasCharset()) encoding=body.getCharset();
                        } catch (Exception err) {
                            // A failure while rewriting still shows the form, with a fixed message
                            // as the content.
                            content="html is not validate";
                        }
                    }
                    else formTitle=new StringBuffer(200).append(HtmlPages.getStringDefault(90)).append("<br><a href=\"")
                        .append(escapeHtml(formInput)).append("\">").append(escapeHtml(formInput)).append("</a>").toString();
                } catch (Exception err1) {
                    // Any exception while building or loading the URL falls back to the default
                    // form title, keeping the user's input in the field.
                    formTitle=HtmlPages.getStringDefault(91);
                }
            }
            else {
                formTitle=HtmlPages.getStringDefault(91);
                formInput="http://";
            }
        }

        StringBuffer buf=new StringBuffer(10000);
        HtmlPages.appendValidatorHeader(buf, encoding, formTitle, formInput);
        buf.append(content);
        HtmlPages.appendFooter(buf);
        byte[] buffer=null;
        try {
            // An unknown charset name makes getBytes throw, and the page is then encoded with the
            // platform default charset.
            buffer=buf.toString().getBytes(encoding);
        } catch (Exception err3) {
            buffer=buf.toString().getBytes();
        }
        session.sendResponse(200, buffer);
    }

    // escapes text for use in HTML content and quoted attributes
    private static String escapeHtml(String text) {
        // Each character is handled once, so no replacement order matters: a"<b becomes
        // a&quot;&lt;b. The 16 extra characters of capacity leave room for a few entities.
        StringBuffer escaped=new StringBuffer(text.length()+16);
        for (int i=0; i<text.length(); i++) {
            char ch=text.charAt(i);
            switch (ch) {
                case '&' : escaped.append("&amp;"); break;
                case '<' : escaped.append("&lt;"); break;
                case '>' : escaped.append("&gt;"); break;
                case '"' : escaped.append("&quot;"); break;
                case '\'' : escaped.append("&#39;"); break;
                default : escaped.append(ch);
            }
        }
        return escaped.toString();
    }

    private final void serveDocumentation(HostUrl hostUrl) throws Exception {
        // Only paths under "/WebAssistant/" are looked up on disk, and the rest always get the
        // external redirect at the end.
        String path=hostUrl.path();
        if (path.startsWith("/WebAssistant/")) {
            // substring(13) keeps the slash that ends the prefix: "/WebAssistant/a/b.html" gives
            // "/a/b.html", which maps to documentation/a/b.html under the data directory.
            String docPath=path.substring(13);
            File docFile=new File(AppState.dataDir, new StringBuffer().append("documentation").append(docPath).toString());
            // The containment check runs before isFile, so paths that climb out with ".." are
            // treated as not found.
            if (isInsideDocumentation(docFile) && docFile.isFile()) {
                DocumentLoader parser=new DocumentLoader();
                parser.load(docFile,false);
                // The loader's response becomes the session response before headers are flushed,
                // so its headers go out ahead of the file body.
                session.response=parser.response;
                session.flushHeaders();
                parser.writeTo(out);
                return;
            }

            // A missing file falls back to index.html in the same directory: "/a/b.html" tries
            // "/a/index.html" and redirects to it when it exists.
            int pos=docPath.lastIndexOf('/');
            if (pos!=-1) {
                docPath=new StringBuffer().append(docPath.substring(0,pos+1)).append("index.html").toString();
                docFile=new File(AppState.dataDir, new StringBuffer().append("documentation").append(docPath).toString());
                if (isInsideDocumentation(docFile) && docFile.isFile()) {
                    session.redirect(new StringBuffer().append("http://documentation.assistant-home.example/WebAssistant").append(docPath).toString());
                    return;
                }
            }
        }
        String url=hostUrl.toString();
        session.redirect(new StringBuffer().append("http://www").append(url.substring(20)).toString());
    }

    // true if the file lies within the documentation folder
    private static boolean isInsideDocumentation(File docFile) throws IOException {
        // Both sides are canonical paths, and the base gets a trailing separator, so a sibling
        // folder such as documentation2 does not match as a prefix.
        String base=new File(AppState.dataDir, "documentation").getCanonicalPath();
        String target=docFile.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base+File.separator);
    }

    private final String serveSearch(HostUrl pageUrl) throws Exception {
        QueryParams params=new QueryParams(0);
        String queryString;
        if ((queryString=pageUrl.getQueryString())!=null && queryString.length()>0) {
            // Values are decoded from UTF-8 in place through each entry; a value that fails to
            // decode is kept in its raw form.
            params.parse(queryString,'&');
            Iterator it=params.iterator();
            while (it.hasNext()) {
                Map.Entry entry=(Map.Entry)it.next();
                String value=(String)entry.getValue();
                if (value!=null) {
                    try {
                        value=URLDecoder.decode(value,"UTF-8");
                        entry.setValue(value);
                    } catch (Exception err) {}
                }
            }
        }

        String q2=params.getString("q2");
        // A non-blank q2 is joined to q with a space: q "foo" and q2 "bar" give q "foo bar", and
        // an empty q gives just "bar". q2 is removed even when blank, so the engine never sees it.
        if (q2!=null) {
            q2=q2.trim();
            if (q2.length()>0) {
                String q1=params.getString("q");
                if (q1==null || (q1=q1.trim()).length()==0) q1=q2;
                else q1=new StringBuffer(100).append(q1).append(' ').append(q2).toString();
                params.put("q",q1);
            }
            params.removeParam("q2");
        }

        SearchEngine engine=new SearchEngine();
        String page=engine.search(params);
        StringBuffer logMsg=new StringBuffer(100).append("search");
        // The log entry carries the raw, undecoded query string.
        if (queryString!=null) logMsg.append(": ").append(queryString);
        session.logRequest(logMsg);
        return page;
    }

    private final String buildStatisticPage() {
        StringBuffer ret=new StringBuffer(1000);
        ret.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n");
        ret.append("<html><head><meta http-equiv='expires' content='0' /><meta http-equiv='cache-control' content='no-cache' /><meta http-equiv='pragma' content='no-cache' />");
        HtmlPages.appendPage(ret, HtmlPages.getStringDefault(51),
            "<link rel='stylesheet' type='text/css' href='http://assistant-home.example/1.css' title='default'><link rel='stylesheet' type='text/css' media='print' href='http://assistant-home.example/2.css'><style><!--\n"+
            "td.a{font-weight:bold;text-align:left;background-color:#C0C0C0;padding:5px}\n"+
            "td.b{text-align:right;padding:5px}\n"+
            "\n// --></style>"
            , "search.html");
        DateFormat format=new SimpleDateFormat("dd MMM yy");
        NumberFormat nf=NumberFormat.getInstance();

        // Adds one block per cache archive, keyed by archive name; an archive counts as indexed
        // only when its meta.txt file exists.
        Iterator it=AppState.cacheByName.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e=(Map.Entry)it.next();
            File indexDir=SearchEngine.getIndexDir((File)e.getValue());
            if (new File(indexDir,"meta.txt").isFile()) {
                try {
                    // Each file's length is read separately; a missing file reports a length of
                    // zero.
                    int wordIndexSize=(int)new File(indexDir,"word.index").length();
                    int wordDataSize=(int)new File(indexDir,"word.db").length();
                    int tableSize=(int)new File(indexDir,"table.db").length();
                    int domainIndexSize=(int)new File(indexDir,"domain.index").length();
                    int domainDataSize=(int)new File(indexDir,"domain.db").length();
                    RandomAccessFile urlData=new RandomAccessFile(new File(indexDir, "url.db"),"r");
                    long urlDataSize=urlData.length();
                    // urlCount is read at four bytes before the end of url.db.
                    int urlCount;
                    try {
                        urlData.seek(urlDataSize-4);
                        // The finally block closes url.db even when the seek or the read throws.
                        urlCount=urlData.readInt();
                    } finally {
                        urlData.close();
                    }

                    ret.append("<a href=http://www.assistant-home.example/WebAssistant/search/search?archiv=")
                        .append(e.getKey()).append('>')
                        .append(HtmlPages.getStringDefault(21)).append("</a>: <b>")
                        .append(e.getValue()).append("</b> - ")
                        .append(HtmlPages.getStringDefault(20))
                        .append(format.format(new Date((new File(indexDir,"meta.txt")).lastModified())))
                        .append(" - (")
                        .append(nf.format(wordIndexSize+wordDataSize+tableSize+domainIndexSize+domainDataSize+urlDataSize))
                        .append(" Byte)<br>");
                    // These zero checks guard the divisions in the word and domain rows. urlCount is
                    // not checked; a zero there raises ArithmeticException, which the catch below
                    // turns into the same line shown for a missing meta.txt.
                    if (wordIndexSize>0&&domainIndexSize>0) {
                        ret.append("<table border=1 frame=box cellpadding=10 cellspacing=0 rules=cols><thead>"+
                            "<tr bgcolor=#C0C0C0><th>").append(HtmlPages.getStringDefault(18)).append("</th>"+
                            "<th>").append(HtmlPages.getStringDefault(17)).append("</th>"+
                            "<th>").append(HtmlPages.getStringDefault(16)).append("</th>"+
                            "<th>").append(HtmlPages.getStringDefault(15)).append("</th>"+
                            "<th>").append(HtmlPages.getStringDefault(14)).append("</th></tr>"+
                            "</thead>"+
                            "<tr><td class=a>word</td><td class=b>").append(nf.format(wordIndexSize>>2)).append("</td>"+
                            "<td class=b>").append(nf.format(wordIndexSize)).append("</td>"+
                            "<td class=b>").append(nf.format(wordDataSize)).append("</td>"+
                            "<td class=b>").append(wordDataSize*4/wordIndexSize-5).append("</td></tr>"+
                            "<tr bgcolor=#F0F8FF><td class=a>table</td><td></td><td></td>"+
                            "<td class=b>").append(nf.format(tableSize)).append("</td><td></td></tr>"+
                            "<tr><td class=a>domain</td><td class=b>").append(nf.format(domainIndexSize>>2)).append("</td>"+
                            "<td class=b>").append(nf.format(domainIndexSize)).append("</td>"+
                            "<td class=b>").append(nf.format(domainDataSize)).append("</td>"+
                            "<td class=b>").append(domainDataSize*4/domainIndexSize-6).append("</td></tr>"+
                            "<tr bgcolor=#F0F8FF><td class=a>url</td><td class=b>").append(nf.format(urlCount)).append("</td><td> </td>"+
                            "<td class=b>").append(nf.format(urlDataSize)).append("</td>"+
                            "<td class=b>").append((urlDataSize-urlCount)/urlCount).append("</td></tr></table>" 
                        );
                    }
                } catch (Exception errBuild) {
                    // Any read or arithmetic failure for one archive replaces its table with the
                    // same line used when meta.txt is missing, and the loop goes on with the next
                    // archive.
                    ret.append(HtmlPages.getStringDefault(19)).append("<b>").append(e.getValue()).append("</b>");
                }
            }
            else {
                ret.append(HtmlPages.getStringDefault(19)).append("<b>").append(e.getValue()).append("</b>");
            }
            ret.append("<br><br>");
        }
        ret.append("</div><br><br>");
        HtmlPages.appendFooter(ret);
        return ret.toString();
    }

    private final String buildSurfSetPage() {
        StringBuffer ret=new StringBuffer(1000);
        ret.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n");
        ret.append("<html><head><meta http-equiv='expires' content='0' /><meta http-equiv='cache-control' content='no-cache' /><meta http-equiv='pragma' content='no-cache' />");
        HtmlPages.appendPage(ret, "Surf Set",
            "<link rel='stylesheet' type='text/css' href='http://assistant-home.example/1.css' title='default'><link rel='stylesheet' type='text/css' media='print' href='http://assistant-home.example/2.css'><style><!--\n"+
            "td.l{text-align:left;padding:5px}\n"+
            "td.r{text-align:right;padding:5px}\n"+
            "\n// --></style>"
            , "surfSet.html");

        // Caches the formatted file count for each folder, so a folder shared by several surf sets
        // is listed from disk only once.
        HashMap countByDir=new HashMap();
        int i;
        NumberFormat nf=NumberFormat.getInstance();
        Iterator it=AppState.surfSets.getItems().iterator();
        while (it.hasNext()) {
            SurfSettings surfSet=(SurfSettings)it.next();
            ret.append("<br>Surf-Set: <b>").append(surfSet.profileName).append("</b><br />"+
                "<table border=1 frame=box cellpadding=10 cellspacing=0 rules=cols><thead>"+
                "<tr bgcolor=#C0C0C0><th>Cache Archive</th>"+
                "<th>Domain</th></tr>"+
                "</thead>");
            File dir;
            for (i=0; i<surfSet.folders.length; i++) {
                dir=surfSet.folders[i];
                String countText=(String)countByDir.get(dir);
                if (countText==null) {
                    String[] files=dir.list();
                    // dir.list() returns null when the folder is missing or unreadable, and that
                    // case gets the not-available text.
                    countText=(files!=null)?nf.format(files.length):"Cache Archive not available";
                    countByDir.put(dir,countText);
                }
                // Rows with an odd index are shaded, so shading alternates starting with the
                // second row.
                ret.append("<tr").append((i%2==1)?" bgcolor=#F0F8FF>":">").append("<td class=l>").append(dir)
                 .append("</td><td class=r>").append(countText).append("</td></tr>");
            }
            ret.append("</table><br>");
        }

        ret.append("</div><br><br>");
        HtmlPages.appendFooter(ret);
        return ret.toString();
    }

    /**
     * Used for raw page bodies and the favicon: no content type is set, the connection is marked
     * close, and the stream is closed after writing, so nothing more can follow on this
     * connection.
     */
    private final boolean sendBytes(byte[] buffer) throws Exception {
        HttpResponse resp=new HttpResponse(0,200);
        // The response must be stored on the session before flushHeaders so that it is the one
        // written.
        session.response=resp;
        resp.formatLastModified(System.currentTimeMillis());
        resp.addHeader("connection","close");
        session.flushHeaders();
        out.write(buffer);
        out.flush();
        out.close();
        return true;
    }

    private final void sendHtml(String content) throws Exception {
        HttpResponse resp=new HttpResponse(0,200);
        session.response=resp;
        resp.formatLastModified(System.currentTimeMillis());
        resp.addHeader("content-type","text/html;charset=UTF-8");
        resp.addHeader("connection","close");
        session.flushHeaders();
        // The bytes are encoded as UTF-8 to match the charset declared in the content-type header.
        out.write(content.getBytes("UTF-8"));
        out.flush();
        out.close();
    }

    /**
     * Unlike the other senders, this one sets content-length and keeps the stream open when the
     * session is keep-alive, so later requests can use the same connection.
     */
    private final void sendGif(byte[] buffer) throws Exception {
        HttpResponse resp=new HttpResponse(1,200);
        resp.addHeader("connection",session.keepAlive?"keep-alive":"close");
        resp.addHeader("content-type","image/gif");
        resp.addIntHeader("content-length",buffer.length);
        resp.formatLastModified(System.currentTimeMillis());
        session.response=resp;
        session.flushHeaders();
        out.write(buffer);
        out.flush();
    }

    /**
     * Decodes '+' to space and %XX to a single char; a bad escape is dropped together with the two
     * characters after '%', so "a%zzb" gives "ab", and a '%' near the end drops what follows it.
     */
    private final String urlDecode(String str) {
        int len=str.length();
        StringBuffer result=new StringBuffer(len);

        int pos=0;
        char ch;
        while (pos<len) {
            ch=str.charAt(pos++);
            switch (ch) {
                case '+' : result.append(' '); break;
                case '%' :
                    try {
                        result.append((char)(Integer.parseInt(new String(new char[]{str.charAt(pos++),str.charAt(pos++)}),16)));
                    } catch (Exception err) {
                    }
                    break;
                default : result.append(ch);
            }
        }

        return result.toString();
    }

    /**
     * Posts the request info and license parameters as a form to a fixed registration URL and
     * returns 200 when the reply body reads "send" (trimmed, any case), -200 for any other 200
     * reply, and the negated status otherwise, so 404 gives -404.
     */
    public static synchronized int sendRegistration(SurfSettings profile) throws Exception {
        HostUrl url=new HostUrl("http://www.vendor-home.example/WebAssistant/register.htm",profile.folders,profile.filterSettings);
        HttpRequest req=new HttpRequest(2,url,1);
        req.addHeader("accept","*/*");
        req.addHeader("host","www.vendor-home.example");
        req.addHeader("pragma","no-cache");
        req.addHeader("accept-language",AppState.getLanguageCode());
		req.addHeader("user-agent",userAgent);
        req.addHeader("connection","close");
        req.addHeader("proxy-connection","close");
        req.addHeader("content-type","application/x-www-form-urlencoded");
        StringBuffer params=buildRequestInfo();
        LicenseManager.licenseData.appendPostParams(params);
        byte[] body=HtmlPages.concatBytes(params.toString(),null);
        req.setBody(body,true);

        HttpConnection conn=new HttpConnection(profile,0);
        String host;int port;
        // Through a proxy, the request line takes the absolute URL form and the connection goes to
        // the proxy host and port; otherwise it goes straight to port 80.
        if (profile.proxyHttpEnabled) { // route via the configured proxy
        	req.useAbsoluteForm();
        	host=profile.proxyHttpHost; port=profile.proxyHttpPort;
        }
        else {host="www.vendor-home.example";port=80;}
        conn.connectWith(req,host,port);
        HttpResponse resp=conn.getResponse();

        if (resp.getStatusCode()==200) {
            EncodedContent content=conn.readBodyObject();
            String contentStr=content.toString();
            if (contentStr!=null && contentStr.trim().toLowerCase().equals("send")) return 200;
            else return -200;
        }
        else return -resp.getStatusCode();
    }

    /**
     * Builds an ampersand-separated parameter string that ends with '&', starting from the
     * license's language and license parameters and adding version, systemInfo and the current
     * time in English locale.
     */
    private static StringBuffer buildRequestInfo() {
        RegistrationInfo rInfo=LicenseManager.licenseData;
        StringBuffer buffer=rInfo.languageAndLicenseParams()
            .append("version=").append("2005/240")
            .append("&java=").append(systemInfo)
            .append("&time=").append(new SimpleDateFormat("yyyy.MM.dd HH:mm Z", Locale.ENGLISH).format(new Date()))
            .append('&');

        // last-modified time of the config path
        long iTime;
        try {
            iTime=new File(AppState.dataDir, PathConstants.configDir).lastModified();
            // lastModified returns 0 when the path does not exist, so timeI is then left out.
            if (iTime>0) {
                buffer.append("timeI=")
                    .append(new SimpleDateFormat("yyyy.MM.dd HH:mm Z", Locale.ENGLISH).format(new Date(iTime)))
                    .append('&');
            }
        } catch (Exception err0) {}

        Hashtable ps;String prop;
        try {
            ps=System.getProperties();
            if (ps!=null) {
                prop=(String)ps.get("user.country");
                // Falls back to user.region when user.country is empty, and leaves the country out
                // when both are missing.
                if (prop==null || prop.trim().length()==0) prop=(String)ps.get("user.region");
                if (prop!=null) buffer.append("country=").append(prop.trim()).append('&');
            }
        } catch (Throwable err0) {}

        return buffer;
    }
}
