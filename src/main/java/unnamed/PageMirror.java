/*
 * Crawls a site level by level, storing pages and resources through the base class's output and
 * optionally writing an HTML index of the pages fetched. run seeds pendingLinks with the start
 * URL. Each pass of crawlPending then fetches every pending URL, follows redirects, parses HTML
 * pages with a ContentRewriter and collects their links into a fresh pendingLinks map for the next
 * pass, while depth counts down. fetchIfNeeded decides per URL whether to use the local copy,
 * revalidate it or fetch it, using cutoff times taken from startTime and the seenUrls set. Shared
 * fields such as hostUrl, referer, request, response and logLine hold the state of the URL being
 * processed and are overwritten for each one.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PageMirror extends HttpSessionBase {
    public MirrorFrame view;
    public StringBuffer logLine;
    public String referer;
    /**
     * Levels still to crawl. parseLinks queues ordinary page links only while it is above 1, and
     * run decrements it after each pass.
     */
    public int depth;
    /**
     * Maps a URL string to its DownloadTask; keying by URL drops duplicates found on several pages
     * in one pass.
     */
    public Map pendingLinks;    //pending links
    public RequestTarget rootLink;     //root of url crawl    
    /**
     * Counts HTML bodies read from the local copy versus fetched from the network; run reports
     * both in its summary line.
     */
    public int cachedCount = 0, fetchedCount = 0;   
    public BufferedWriter indexWriter = null; //index writer
    public long startTime;    //startTime of crawling
    /**
     * A local file modified at or after its cutoff is used without a request. The cutoff is
     * startTime minus profile.minReloadTime for HTML and startTime minus profile.gifReloadTime for
     * other types.
     */
    public long htmlCutoff;
    public long fileCutoff;
    /**
     * Paths of local files already used in this run, so a recent file is processed only once.
     */
    public Set seenUrls = new HashSet();

    /**
     * The start URL becomes both the first hostUrl and rootLink, which keepSameHost uses to keep
     * later links on the same host. Redirect targets in crawlPending get the same redirect limit.
     */
    public PageMirror(String url,int depth,SurfSettings profile,MirrorFrame view) 
            throws Exception {
        super(3,profile);
        this.depth = depth;
        this.view = view;
        hostUrl = new HostUrl(url,profile.folders,profile.filterSettings);
        hostUrl.setRedirectLimit(2);
        rootLink = hostUrl;
    }

    
    /**
     * Local copies are read directly, while fetched bodies are read and written to the cache at
     * once. Each call adds one to the matching counter.
     */
    private final EncodedContent loadBody() throws Exception {
        if (hostUrl.isFile()) {      
            cachedCount++;
            return cachedCopy.readBodyObject();                                 
        }
        else {
            fetchedCount++;
            super.markLoading();
            return contentSource.readBodyAndCache();
        } 
    }

    /**
     * Non-HTML bodies go straight to the output sink without being held in memory.
     */
    private final void drainBody() throws Exception {
        super.markLoading();
        contentSource.writeBodyToSink();                                             
    }
    

    /**
     * Runs the whole crawl, then closes the connection and stops the view.
     */
    public final void run() {
        rewriter = new ContentRewriter(profile);
        pendingLinks = new HashMap();
        // The start URL gets a fixed referer unless hostUrl.requiresAccessCheck() holds, in which
        // case it is its own referer; parseLinks applies the same rule.
        pendingLinks.put(hostUrl.getUrl(),
            new DownloadTask(hostUrl,
                           !hostUrl.requiresAccessCheck() ? "http://start-page.example" : hostUrl.toString()
                           ,profile,0,false)); 
        // Cutoffs are fixed once, so a file written during this run has a modification time after
        // startTime and isn't fetched again.
        startTime = System.currentTimeMillis();
        htmlCutoff = startTime - profile.minReloadTime;
        fileCutoff = startTime - profile.gifReloadTime;
        
        String fileName = null;
        // The index is named index.html when settings.indexNaming is 0, and host-yy-MM-dd.html
        // otherwise, inside the mirror folder of the first configured folder. A failure here is
        // only logged and leaves indexWriter null, so the crawl runs without an index.
        if (settings.writeIndexPage) {
           try {
               SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd",Locale.ENGLISH);
               String date = sdf.format(new Date());  
               fileName = (settings.indexNaming == 0) ? "index.html" :
                   (new StringBuffer(30)).append(hostUrl.getHost()).
                      append('-').append(date).append(".html").toString();
               File dir = new File(profile.folders[0],PathConstants.mirrorDir);
               dir.mkdirs();               
               String host = hostUrl.getHost();
               
               indexWriter = new BufferedWriter
                             (new FileWriter(new File(dir,fileName)),32000);
               indexWriter.write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n" +
                  "<html><head><link href='/favicon.ico' rel='shortcut icon'>");
               StringBuffer head = new StringBuffer(1000);
               HtmlPages.appendLinkedHead(head,
                                          new StringBuffer(30).append(host).append(' ').append(date).toString(),
                                          "<link rel='stylesheet' type='text/css' href='http://tools-site.example/3.css' title='default'><link rel='stylesheet' type='text/css' media='print' href='http://tools-site.example/2.css'>",
                                          hostUrl.getBaseUrl(),host);      

               indexWriter.write(head.toString());
              
               final StringBuffer line = new StringBuffer(100).append('\n').
                  append(HtmlPages.getStringDefault(564)).
                  append("\nhttp://www.tools-site.example/WebAssistant/mirror/").
                  append(fileName);
               view.appendLog(line,2);                  
           } catch (Exception e) {
               view.appendLog(new StringBuffer(100).append(HtmlPages.getStringDefault(564)).
                              append(' ').append(e),3);
           }
        }            
        // Turns on online mode and storing in the shared profile before any fetch.
        profile.online = true;
        profile.storeEnabled = true;
        // Each pass crawls the current pendingLinks, and crawlPending swaps in a new map for
        // parseLinks to fill. The loop ends once a pass queues nothing or the view is closed, so
        // passes can continue after depth reaches 0 while fetched HTML still yields resources not
        // written in this run.
        do {
            final StringBuffer line = new StringBuffer(100);
            // The logged depth is clamped at 0, because depth goes negative on passes after the
            // last link level.
            String[] vars = { (depth > 0) ? Integer.toString(depth) : "0",
                              Integer.toString(pendingLinks.size()) };            
            HtmlPages.appendLookup(line,556,vars);
            view.appendLog(line,2);
            crawlPending(pendingLinks);
            depth--;
        } while (!view.isClosed() && !pendingLinks.isEmpty());

        final StringBuffer line = new StringBuffer(100);
        String[] vars = { Integer.toString(cachedCount),
                          Integer.toString(fetchedCount) };            
        HtmlPages.appendLookup(line,554,vars);

        view.appendLog(line,2);   

        // The index is finished and opened only if it was created, and errors while closing it are
        // ignored.
        if (indexWriter != null) 
            try {
                indexWriter.write(HtmlPages.buildPageEnd());
                indexWriter.flush();
                indexWriter.close();
                indexWriter = null;
                    Launcher.open((new StringBuffer(100)).
                     append("http://www.tools-site.example/WebAssistant/mirror/").append(fileName).
                     toString());
            } catch (Exception e) { }
        close();
        view.stop();   //finished crawl
    }
    
    /**
     * Each request asks for keep-alive in both the connection and proxy-connection headers, so
     * HttpConnection may reuse the socket across URLs. The referer is the page on which the link
     * was found.
     */
    public final void setRequestHeaders() {              //requestHeaders
        request = new HttpRequest(HttpRequest.GET,hostUrl,1);
        request.addHeader("accept","*/*");
        request.addHeader("accept-language",AppState.getLanguageCode());
        request.addHeader("host",hostUrl.getHostHeader());
        request.addHeader("connection","keep-alive");                 
        request.addHeader("proxy-connection","keep-alive");
        if (referer != null) 
            request.addHeader("referer",referer); 
        StringBuffer ua = new StringBuffer(45).append("Mozilla/4.0 (compatible)");
        if (profile.userAgentAdd)    
            ua.append(profile.userAgentManual);
        request.addHeader("user-agent",ua.toString());   
    }
    

    /**
     * Processes each task of the given map once, in the map's iteration order, and stops early if
     * the view is closed. count is the number of tasks left, shown in the window title.
     */
    private final void crawlPending(Map pending) {
        pendingLinks = new HashMap();            
        int count = pending.size();     
        Iterator it = pending.values().iterator();
        while (it.hasNext() && !view.isClosed()) {
            DownloadTask task = (DownloadTask) it.next();
            hostUrl = task.getUrl();
            referer = task.getReferer();
            String title = (new StringBuffer(100)).append(rootLink).append(' ').
                append(HtmlPages.getStringDefault(597)).
                append(": ").append((depth > 0) ? depth : 0).append(" Links: ").
                append(count).toString();           
            view.setTitle(title);
            count--;
            boolean redirect;
            // A 302 with a usable location replaces hostUrl and repeats the loop; any other
            // outcome ends it after one round.
            do {  // main fetch-parse loop
                logLine = (new StringBuffer(100)).append(requestCount).
                    append(' ').append(hostUrl.getUrl());
                redirect = false;
                try {
                    // When fetchIfNeeded returns false, the URL is skipped: nothing is parsed and
                    // endRequest isn't called, but logTransfer still runs below.
                    if (fetchIfNeeded()) {             
                        switch (response.getStatusCode()) {
                        case 200 : {                           
                            String ctype = response.getContentType();
                            // Only types accepted by isMirrorable are handled, and the bodies of
                            // other types aren't read.
                            if (isMirrorable(ctype, hostUrl.getExtension())) {
                                // HTML with a js or css extension is treated as a plain file, so
                                // scripts and stylesheets served as text/html aren't parsed for
                                // links.
                                if ("text/html".equals(ctype) &&    
                                     !hostUrl.hasExtension("js") &&
                                     !hostUrl.hasExtension("css")) { //text/html page                                           
                                   String err = this.parseLinks();
                                   if (err != null) {
                                       view.appendLog(logLine.append(err),
                                                      3);
                                       break;
                                   }
                                   String entry = rewriter.getTitle();                           
                                   if (entry.length() > 0) {
                                       logLine.append("\t ").append(entry);
                                   } else 
                                       entry = HtmlPages.escapeHtml(hostUrl.toString());
                                   // Pages served from the local copy are logged at level 1 and
                                   // left out of the index. Fetched pages are logged at level 0
                                   // and indexed under the page title or, when that is empty, the
                                   // escaped URL.
                                   if (hostUrl.isFile())
                                       view.appendLog(logLine,
                                          1);
                                   else {
                                                                              
                                       view.appendLog(logLine,
                                          0);
                                       if (indexWriter != null) 
                                       try {
                                           indexWriter.write("<a href='");
                                           indexWriter.write(HtmlPages.escapeHtml(hostUrl.toString()));
                                           indexWriter.write("' target='_mirror'>");
                                           indexWriter.write(entry);
                                           indexWriter.write("</a><br>\n");
                                       } catch (Exception e) {}
                                   }
                                   
                                } else if (!hostUrl.isFile()){  //other types                
                                    // Other accepted types are written to the sink only when they
                                    // come from the network; local ones need nothing more.
                                    drainBody(); 
                                    view.appendLog(logLine,0);
                                    if (indexWriter != null) 
                                    try {
                                        indexWriter.write("<a href='");
                                        indexWriter.write(HtmlPages.escapeHtml(hostUrl.toString()));
                                        indexWriter.write("' target='_mirror'>");
                                        indexWriter.write(HtmlPages.escapeHtml(hostUrl.toString()));
                                        indexWriter.write("</a><br>\n");
                                    } catch (Exception e) {}
                                                            
                                }
                            }
                        } break;
                        case 302 : { //relocation
                            // The redirect body isn't read here, and markConnectionClose keeps a
                            // network socket from being reused.
                            if (!hostUrl.isFile())
                                contentSource.markConnectionClose();
                            String loc = response.getHeader("location");  
                            if (loc != null) {
                                // If the location is null, or lookupLocation returns null, control
                                // falls through to the not-followed message logged below.
                                loc = lookupLocation(loc);     
                                if (loc != null) {           
                                   view.appendLog(logLine.append(" > ").append(loc),
                                                  2); 
                                   logTransfer(hostUrl,response);  
                                   referer = hostUrl.getUrl();
                                   // The redirecting URL is logged and becomes the referer of the
                                   // new target.
                                   hostUrl = new HostUrl(loc,profile.folders,
                                                            profile.filterSettings);                            
                                   hostUrl.setRedirectLimit(2);
                                   redirect = true;
                                   break;                                 
                                }    
                            }                      
                            view.appendLog(logLine.append(HtmlPages.getStringDefault(646)),
                                           2); 
                        } break;
                        default : {
                            // Any other status is logged with its code at level 3, and its socket
                            // is marked to close.
                            contentSource.markConnectionClose();
                            view.appendLog(logLine.append(" (").
                            append(response.getStatusCode()).append(')'),
                                           3);                
                        } break;                    
                        }     
                        endRequest();          
                    }
                    if (!redirect)   // a followed redirect was logged for the URL that gave it
                        logTransfer(hostUrl,response);   
                    // requestCount advances for every round, including redirect rounds, and
                    // numbers the next log line.
                    requestCount++;  
                } catch (Exception e) {
                    // An exception from one URL is logged and ends its round, so the crawl moves
                    // on to the next task.
                    logError(e);
                }
            } while (redirect);                    
        }
    }
    
    /**
     * Appends the exception's class name without its package and without a trailing Exception or
     * Error, then the message. Example: a java.io.FileNotFoundException with message x gives "
     * FileNotFound: x". A class name with neither suffix appends nothing but is still logged,
     * while exceptions without a message aren't logged at all.
     */
    private final void logError(Exception e) {
        String message = e.getMessage();
        if (message != null) {
                    String clazz = e.getClass().toString();
                    int dotIx = 1 + clazz.lastIndexOf('.');
                    if (dotIx > 0) {
                        int eix = clazz.lastIndexOf("Exception");
                        if (eix == -1) eix = clazz.lastIndexOf("Error");
                        if (dotIx < eix) 
                            logLine.append(' ').append(clazz.substring(dotIx,eix)).
                                append(": ").append(message);
                    } else
                        logLine.append(" Error");  
                    view.appendLog(logLine,3);
                    logEvent("",e);
        }                                    
    }
    
    /**
     * A null type is never accepted. Example: image/png is accepted only with frettLinkImg, and a
     * file ending in gz is accepted with frettLinkZip whatever its type says. frettLinkAll accepts
     * every non-null type.
     */
    private final boolean isMirrorable(String ctype,String ext) {
        if (ctype == null) 
           return false;
        return
        profile.frettLinkAll
        ||   "text/html".equals(ctype) 
        || (profile.frettLinkImg &&
            ctype.startsWith("image/")) 
        || (profile.frettLinkPdf &&
            ("application/pdf".equals(ctype) || 
             "pdf".equals(ext) || "ps".equals(ext)))
        || (profile.frettLinkZip &&
            ("application/zip".equals(ctype) || 
             "application/x-compress".equals(ctype) ||
             "zip".equals(ext) || "gz".equals(ext) ||
             "tar".equals(ext) || "bz2".equals(ext))     
           );      
    }

    /**
     * Returns true when response holds something for crawlPending to handle, and false to skip the
     * URL.
     */
    private final boolean fetchIfNeeded() throws Exception {

        // Network URLs reset their cached state before the request.
        if (!hostUrl.isFile()) 
            hostUrl.resetCache();
        // Own pages are never fetched: search pages are skipped, and other own pages are served
        // only from a local copy.
        if (super.isOwnPage()) {
            if (hostUrl.path().startsWith("/WebAssistant/search/")) 
                return false;   
            if (hostUrl.isFile()) {      
               super.openCachedCopy(false);
               return true;
            }
            return false;                           
        }
        // For a network URL, isReady may refuse; otherwise the request is built and sent. A failed
        // fetch closes the connection before rethrowing.
        if (!hostUrl.isFile()) {
            if (!super.isReady(hostUrl.getUrl()))
                return false;
            setRequestHeaders();  
            try {
               super.fetch();
               return true;
            } catch (Exception e) {
                contentSource.close();
                throw e;
            }
        }
    // local 
    try {
        // The stored response of the cached copy decides which cutoff applies. Without one, the
        // cutoff is startTime, so any file saved before the run is revalidated.
        super.openCachedCopy(false);
        long cutoff;
        HttpResponse oldResponse = response;
        if (oldResponse == null)
            cutoff = startTime;
        else {
           String ctype = oldResponse.getContentType();   
           if (ctype == null)    
               cutoff = startTime - profile.minReloadTime;                  
           else
            cutoff = "text/html".equals(ctype) ?       
                htmlCutoff 
              : fileCutoff;
        }
        File file = hostUrl.getFile();
        long lastModified = file.lastModified();
        String path = hostUrl.getPath();
        // Example with a minReloadTime of one hour: an HTML file saved 30 minutes before the start
        // is used from disk the first time its path is seen and skipped afterwards. A file saved
        // during this run is skipped, and one saved two hours before is revalidated below.
        if (lastModified >= cutoff) {
            if (lastModified > startTime)            
                return false;
            else if (seenUrls.contains(path))
                return false;
            else {
                seenUrls.add(path);
                return true;
            }
        }
        if (!super.isReady(hostUrl.getUrl()))
            return false;
        setRequestHeaders();  
        // The stored last-modified value is sent as if-modified-since. On a 304, or when the
        // server reports the same last-modified, the file is touched and the old response is put
        // back; any other answer clears the cached flag.
        String lm = oldResponse == null ? null : oldResponse.getLastModified();
        if (lm != null) 
           request.setHeader("if-modified-since",lm);                  
        super.fetch();
        if (response.isStatus(304)) {
            touchFile(file);
            response = oldResponse;
        } else 
        if (lm != null &&
            lm.equals(response.getLastModified())) {
            touchFile(file);
            contentSource.close();
            response = oldResponse;
        } else 
            hostUrl.setCached(false);
    } catch (Exception e) {
        contentSource.close();
        // The error is logged on a copy of the line, and logLine is restored so crawlPending can
        // still log this URL. The method then returns true with whatever response is set.
        StringBuffer keep = (new StringBuffer(100)).append(logLine);
        logError(e);
        logLine = keep;
    }
    return true;         
    }
    
    
    /**
     * Reads the first byte and writes it back, which updates the modification time without
     * changing the content; an empty file is left as is. A touched file then has a time after
     * startTime, so fetchIfNeeded skips it for the rest of the run.
     */
    private final void touchFile(File file) {                     //rewrite for touch
        try {
            RandomAccessFile raf = new RandomAccessFile(file,"rw");
                int rchar = raf.read();
                if (rchar != -1) {
                    raf.seek(0);
                    raf.write(rchar);
                }
            raf.close();
         } catch (Exception e) { }                    
    }        

    /**
     * Returns null on success, or a short error suffix for the log line.
     */
    private final String parseLinks() throws Exception {   
    //parse text/html page
        
        EncodedContent content = loadBody();      
        if (content == null) 
            return " no text";
        try {
        rewriter.load(content,hostUrl);                                         
                                                                         
        // Links get a fixed referer unless the page requires an access check, in which case the
        // page URL is sent as referer.
        String reference = !hostUrl.requiresAccessCheck() ?
            "http://start-page.example" : hostUrl.getUrl();  
        // Page links are followed only while more than one level remains, and only those that
        // keepSameHost leaves for the root's host. Resources are queued at every level.
        if (depth > 1) {  //for deep mirrorings
            List urlList = rewriter.getLinks();
            super.keepSameHost(urlList,rootLink);
            Iterator it = urlList.iterator();
            while (it.hasNext()) {
                HostUrl target = (HostUrl) it.next();
                // Targets whose local file was written during this run are skipped, because that
                // file's time isn't below startTime.
                if (target.getFile().lastModified() < startTime) 
                    pendingLinks.put(target.getUrl(),
                        new DownloadTask(target,reference,profile,0,true));
            }
        }
        Iterator it = rewriter.getResources().iterator();
        while (it.hasNext()) {  //get pending resources
            HostUrl target = (HostUrl) it.next();
            if (target.getFile().lastModified() < startTime) 
                pendingLinks.put(target.getUrl(),
                    new DownloadTask(target,reference,profile,0,true));
        }        
        // Embedded URLs go to the shared task queue instead of this crawl, and that queue's
        // workers are then started.
        AppState.taskQueue.enqueue(rewriter.getEmbeddedUrls(),
                               reference,profile,
                               1,false);
        AppState.taskQueue.startWorkers(0);  
        return null;

        } catch (Exception e) { return " html is not validate"; }
        
    }
    
}
