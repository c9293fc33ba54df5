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
    public MainFrame view;
    public StringBuffer logLine;
    public String referer;
    public int depth;
    public Map pendingLinks;    //pending links
    public RequestTarget rootLink;     //root of url crawl    
    public int cachedCount = 0, fetchedCount = 0;   
    public BufferedWriter indexWriter = null; //index writer
    public long startTime;    //startTime of crawling
    public long htmlCutoff;
    public long fileCutoff;
    public Set seenUrls = new HashSet();

    public PageMirror(String url,int depth,SurfSettings profile,MainFrame view) 
            throws Exception {
        super(3,profile);
        this.depth = depth;
        this.view = view;
        currentUrl = new HostUrl(url,profile.folders,profile.state);
        currentUrl.setRedirectLimit(2);
        rootLink = currentUrl;
    }

    
    private final EncodedContent loadBody() throws Exception {
        if (currentUrl.isLocal()) {      
            cachedCount++;
            return emptySource.readBodyObject();                                 
        }
        else {
            fetchedCount++;
            super.beginTransfer();
            return source.readBodyAndCache();
        } 
    }

    private final void drainBody() throws Exception {
        super.beginTransfer();
        source.writeBodyToSink();                                             
    }
    

    public final void run() {
        rewriter = new ContentRewriter(profile);
        pendingLinks = new HashMap();
        pendingLinks.put(currentUrl.getKey(),
            new DownloadTask(currentUrl,
                           currentUrl.isExternal() ? "http://start-page.example" : currentUrl.toString()
                           ,profile,0,false)); 
        startTime = System.currentTimeMillis();
        htmlCutoff = startTime - profile.sharedCount;
        fileCutoff = startTime - profile.responseCount;
        
        String fileName = null;
        if (settings.showImages) {
           try {
               SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd",Locale.ENGLISH);
               String date = sdf.format(new Date());  
               fileName = (settings.displayMode == 0) ? "index.html" :
                   (new StringBuffer(30)).append(currentUrl.getHostName()).
                      append('-').append(date).append(".html").toString();
               File dir = new File(profile.folders[0],PathConstants.mirrorDir);
               dir.mkdirs();               
               String hname = currentUrl.getHostName();
               
               indexWriter = new BufferedWriter
                             (new FileWriter(new File(dir,fileName)),32000);
               indexWriter.write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n" +
                  "<html><head><link href='/favicon.ico' rel='shortcut icon'>");
               StringBuffer head = new StringBuffer(1000);
               HtmlPages.appendLinkedHead(head,
                                          new StringBuffer(30).append(hname).append(' ').append(date).toString(),
                                          "<link rel='stylesheet' type='text/css' href='http://tools-site.example/3.css' title='default'><link rel='stylesheet' type='text/css' media='print' href='http://tools-site.example/2.css'>",
                                          currentUrl.getBaseUrl(),hname);      

               indexWriter.write(head.toString());
              
               final StringBuffer line = new StringBuffer(100).append('\n').
                  append(HtmlPages.getStringDefault(564)).
                  append("\nhttp://www.tools-site.example/WebAssistant/mirror/").
                  append(fileName);
               view.appendLog(line,2);                  
           } catch (Exception e) {}
        }            
        profile.active = true;
        profile.recursive = true;
        do {
            final StringBuffer line = new StringBuffer(100);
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
        view.stop();   //finished crawl
    }
    
    public final void setRequestHeaders() {              //requestHeaders
        request = new HttpRequest(1,currentUrl,1);
        request.addHeader("accept","*/*");
        request.addHeader("accept-language",AppState.getLanguageCode());
        request.addHeader("host",currentUrl.getHostHeader());
        request.addHeader("connection","keep-alive");                 
        request.addHeader("proxy-connection","keep-alive");
        if (referer != null) 
            request.addHeader("referer",referer); 
        StringBuffer ua = new StringBuffer(45).append("Mozilla/4.0 (compatible)");
        if (profile.showHeaders)    
            ua.append(profile.separator);
        request.addHeader("user-agent",ua.toString());   
    }
    

    private final void crawlPending(Map pending) {
        pendingLinks = new HashMap();            
        int count = pending.size();     
        Iterator it = pending.values().iterator();
        while (it.hasNext() && !view.isClosed()) {
            DownloadTask pend = (DownloadTask) it.next();
            currentUrl = pend.getUrl();
            referer = pend.getReferer();
            String title = (new StringBuffer(100)).append(rootLink).append(' ').
                append(HtmlPages.getStringDefault(597)).
                append(": ").append((depth > 0) ? depth : 0).append(" Links: ").
                append(count).toString();           
            view.setTitle(title);
            count--;
            boolean redirect;
            do {  // main fetch-parse loop
                logLine = (new StringBuffer(100)).append(lineNumber).
                    append(' ').append(currentUrl.getKey());
                redirect = false;
                try {
                    if (fetchIfNeeded()) {             
                        switch (response.getStatusCode()) {
                        case 200 : {                           
                            String ctype = response.getContentType();
                            if (isMirrorable(ctype, currentUrl.getExtension())) {
                                if ("text/html".equals(ctype) &&    
                                     !currentUrl.hasExtension("js") &&
                                     !currentUrl.hasExtension("css")) { //text/html page                                           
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
                                       entry = currentUrl.toString();
                                   if (currentUrl.isLocal())
                                       view.appendLog(logLine,
                                          1);
                                   else {
                                                                              
                                       view.appendLog(logLine,
                                          0);
                                       if (indexWriter != null) 
                                       try {
                                           indexWriter.write("<a href='");
                                           indexWriter.write(currentUrl.toString());
                                           indexWriter.write("' target='_mirror'>");
                                           indexWriter.write(entry);
                                           indexWriter.write("</a><br>\n");
                                       } catch (Exception e) {}
                                   }
                                   
                                } else if (!currentUrl.isLocal()){  //other types                
                                    drainBody(); 
                                    view.appendLog(logLine,0);
                                    if (indexWriter != null) 
                                    try {
                                        indexWriter.write("<a href='");
                                        indexWriter.write(currentUrl.toString());
                                        indexWriter.write("' target='_mirror'>");
                                        indexWriter.write(currentUrl.toString());
                                        indexWriter.write("</a><br>\n");
                                    } catch (Exception e) {}
                                                            
                                }
                            }
                        } break;
                        case 302 : { //relocation
                            if (!currentUrl.isLocal())
                                source.markConnectionClose();
                            String loc = response.getHeader("location");  
                            if (loc != null) {
                                loc = resolveLocation(loc);     
                                if (loc != null) {           
                                   view.appendLog(logLine.append(" > ").append(loc),
                                                  2); 
                                   recordResult(currentUrl,null);  
                                   referer = currentUrl.getKey();
                                   currentUrl = new HostUrl(loc,profile.folders,
                                                            profile.state);                            
                                   currentUrl.setRedirectLimit(2);
                                   redirect = true;
                                   break;                                 
                                }    
                            }                      
                            view.appendLog(logLine.append(HtmlPages.getStringDefault(646)),
                                           2); 
                        } break;
                        default : {
                            source.markConnectionClose();
                            view.appendLog(logLine.append(" (").
                            append(response.getStatusCode()).append(')'),
                                           3);                
                        } break;                    
                        }     
                        endRequest();          
                    }
                    recordResult(currentUrl,response);   
                    lineNumber++;  
                } catch (Exception e) {
                    logError(e);
                }
            } while (redirect);                    
        }
    }
    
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
                    logException("",e);
        }                                    
    }
    
    private final boolean isMirrorable(String ctype,String ext) {
        if (ctype == null) 
           return false;
        return
        profile.suspended
        ||   "text/html".equals(ctype) 
        || (profile.stopped &&
            ctype.startsWith("image/")) 
        || (profile.paused &&
            ("application/pdf".equals(ctype) || 
             "pdf".equals(ext) || "ps".equals(ext)))
        || (profile.finished &&
            ("application/zip".equals(ctype) || 
             "application/x-compress".equals(ctype) ||
             "zip".equals(ext) || "gz".equals(ext) ||
             "tar".equals(ext) || "bz2".equals(ext))     
           );      
    }

    private final boolean fetchIfNeeded() throws Exception {

        if (!currentUrl.isLocal()) 
            currentUrl.prepareFile();
        if (super.isCached()) {
            if (currentUrl.getRequestPath().startsWith("/WebAssistant/search/")) 
                return false;   
            if (currentUrl.isLocal()) {      
               super.finishCached(false);
               return true;
            }
            return false;                           
        }
        if (!currentUrl.isLocal()) {
            if (!super.shouldFetch(currentUrl.getPath()))
                return false;
            setRequestHeaders();  
            try {
               super.performRequest();
               return true;
            } catch (Exception e) {
                source.close();
                throw e;
            }
        }
    // local 
    try {
        super.finishCached(false);
        long age;
        HttpResponse oldResponse = response;
        if (oldResponse == null)
            age = startTime;
        else {
           String ctype = oldResponse.getContentType();   
           if (ctype == null)    
               age = startTime - profile.sharedCount;                  
           else
            age = "text/html".equals(ctype) ?       
                htmlCutoff 
              : fileCutoff;
        }
        File file = currentUrl.getFile();
        long lastModified = file.lastModified();
        String path = currentUrl.getPath();
        if (lastModified >= age) {
            if (lastModified > startTime)            
                return false;
            else if (seenUrls.contains(path))
                return false;
            else {
                seenUrls.add(path);
                return true;
            }
        }
        if (!super.shouldFetch(path))
            return false;
        setRequestHeaders();  
        String lm = oldResponse.getLastModified();
        if (lm != null) 
           request.setHeader("if-modified-since",lm);                  
        super.performRequest();
        if (response.isStatus(304)) {
            touchFile(file);
            response = oldResponse;
        } else 
        if (lm != null &&
            lm.equals(response.getLastModified())) {
            touchFile(file);
            source.close();
            response = oldResponse;
        } else 
            currentUrl.setModified(false);
    } catch (Exception e) {
        source.close();
        StringBuffer keep = (new StringBuffer(100)).append(logLine);
        logError(e);
        logLine = keep;
    }
    return true;         
    }
    
    
    private final void touchFile(File file) {                     //rewrite for touch
        try {
            RandomAccessFile raf = new RandomAccessFile(file,"rw");
                int rchar = raf.read();
                raf.seek(0);
                raf.write(rchar);
            raf.close();
         } catch (Exception e) { }                    
    }        

    private final String parseLinks() throws Exception {   
    //parse text/html page
        
        EncodedContent content = loadBody();      
        if (content == null) 
            return " no text";
        try {
        rewriter.load(content,currentUrl);                 
        rewriter.rewrite();                                         
                                                                         
        String reference = currentUrl.isExternal() ?
            "http://start-page.example" : currentUrl.getKey();  
        if (depth > 1) {  //for deep mirrorings
            List urlList = rewriter.getLinks();
            super.expandLinks(urlList,rootLink);
            Iterator it = urlList.iterator();
            while (it.hasNext()) {
                HostUrl target = (HostUrl) it.next();
                if (target.getFile().lastModified() < startTime) 
                    pendingLinks.put(target.getPath(),
                        new DownloadTask(target,reference,profile,0,true));
            }
        }
        Iterator it = rewriter.getResources().iterator();
        while (it.hasNext()) {  //get pending resources
            HostUrl target = (HostUrl) it.next();
            if (target.getFile().lastModified() < startTime) 
                pendingLinks.put(target.getPath(),
                    new DownloadTask(target,reference,profile,0,true));
        }        
        AppState.taskQueue.enqueue(rewriter.getEmbeddedUrls(),
                               reference,profile,
                               1,false);
        AppState.taskQueue.startWorkers(0);  
        return null;

        } catch (Exception e) { return " html is not validate"; }
        
    }
    
}
