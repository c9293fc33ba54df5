/*
 * Keeps history files under the history directory of the data directory. The online and
 * fileNotFound logs are text files with a one-letter code starting each line (d date header, u
 * URL, t status, f error, b browser request, s server response), which renderHistory turns into
 * HTML. offline.db holds queued GET and POST requests, each stored as a request line, header
 * lines, a blank line and the raw body. buildOfflineHtml lists them by byte offset, and
 * readOfflineEntry reads one back from such an offset. Write failures go to the frame protocol or
 * the session's event log instead of being thrown.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class HistoryLog {
  public BrowserSettings settings;
  public WebAssistantFrame frame;
  /**
   * Keeps the settings object that AppState holds at construction. Only when restrictedFeatures is
   * set does it create the history directory and start a dated section in each enabled log.
   */
  public HistoryLog(WebAssistantFrame frame) {
    this.frame=frame;
    this.settings=AppState.settings;
    if (LicenseManager.restrictedFeatures) {
      File dir=new File(AppState.dataDir,PathConstants.historyDir);
      try {dir.mkdirs();}
      catch (Exception e) {
        StringBuffer buf=new StringBuffer(100);
        buf.append(HtmlPages.getStringDefault(653));
        buf.append(dir);
        buf.append(' ');
        buf.append(e);
        buf.append('\n');
        frame.appendProtocol(buf.toString());
      }
      ensureSectionHeader("online");
      ensureSectionHeader("fileNotFound");}}
  /**
   * Records nothing unless logFileNotFound is set. Request and response are written through
   * appendHtml, and renderHistory copies b and s lines into the page without escaping. Without a
   * request an empty s line is still written, since the s branch closes the table the f branch
   * opens.
   */
  public final synchronized void logRequestError(HttpSessionBase session,String error) {
    if (settings.logFileNotFound) {
      StringBuffer buf=new StringBuffer(500);
      buf.append('u');
      buf.append(session.request.getUrl());
      buf.append('\n');
      if (error!=null) {
        buf.append('f');
        buf.append(error);
        buf.append('\n');}
      HttpMessage message;
      if ((message=session.request)!=null) {
        buf.append('b');
        message.appendHtml(buf);
        buf.append('\n');
        if ((message=session.response)!=null){
          buf.append('s');
          message.appendHtml(buf);
          buf.append('\n');}
        else buf.append("sno response\n");}
      else buf.append("bServer not found\ns\n");
      appendToLog("fileNotFound",buf.toString(),session);}}

  /** Deletes the log named by the page name (minus its three-character suffix)
   * and returns the URL of that log's page.*/
  public final String clearLog(String page) {
    // Dropping the last three characters of page gives the log name, so a page shorter than three
    // characters throws. online and fileNotFound get a fresh section header after deletion when
    // their setting is on, but offline.db gets none. Other names delete nothing yet still get a
    // URL.
    String logName=page.substring(0,page.length()-3);
    if ("offline".equals(logName)) {
      new File(AppState.dataDir,
        new StringBuffer(30).append(PathConstants.historyDir).append("offline.db").toString()).delete();}
    else if ("online".equals(logName)||"fileNotFound".equals(logName)) {
      new File(AppState.dataDir,
        new StringBuffer(30).append(PathConstants.historyDir).append(logName).toString()).delete();
      ensureSectionHeader(logName);}
    return new StringBuffer(50).append("http://history.example/WebAssistant/history/").append(logName).append(".html")
      .toString();}

  // <editor-fold defaultstate="" desc="Methods dealing with offline diary.">
  /**This method appends the session's request to the offline diary.*/
  public final synchronized void queueOfflineRequest(HttpSessionBase session) {
    appendOfflineRequest(session.request);}
  private final void appendOfflineRequest(HttpRequest request) {
    int method;
    // Only GET and POST are recorded, and other methods are dropped without notice. The body comes
    // from the target's content.
    if ((((method=request.getMethod())==HttpRequest.GET)||(method==HttpRequest.POST))) {
      RequestTarget url=request.getUrl();
      appendRecord("offline.db",
        (method==HttpRequest.GET)?"GET ":"POST ",
        url.toString(),
        request.getHeader("referer"),
        url.getContent());}}

  /**
   * Writes the method, URL, optional referer and content-length lines, the blank separator, then
   * the body bytes. An empty body counts as none, so no content-length line is written and
   * readEntry reads no body. Header text is encoded as US-ASCII, falling back to the default
   * charset.
   */
  private final void appendRecord(String file,String method,String url,String referrer,byte[] body) {
    StringBuffer buf=new StringBuffer(200);
    buf.append(method);
    buf.append(url);
    buf.append('\n');
    if (referrer!=null) {
      buf.append("referer:");
      buf.append(referrer);
      buf.append('\n');}
    if (body!=null) {
      int len=body.length;
      if (len>0) {
        buf.append("content-length:");
        buf.append(len);
        buf.append('\n');}
      else body=null;}
    buf.append('\n');
    String temp=buf.toString();
    byte[] array;
    try {array=temp.getBytes("US-ASCII");}
    catch (Exception e) {array=temp.getBytes();}
    FileOutputStream out=null;
    try {
      out=new FileOutputStream(
        new File(AppState.dataDir,
        new StringBuffer(30).append(PathConstants.historyDir).append(file).toString()),
        true);
      out.write(array);
      if (body!=null) out.write(body);
      out.flush();
      out.close();}
    catch (Exception e) {
      try {if (out!=null) out.close();}
      catch (Exception x) {}
      frame.appendProtocol(new StringBuffer(100).append(HtmlPages.getStringDefault(652))
        .append(file).append(' ').append(e).append('\n').toString());}}

  /**
   * The loop has no normal exit: it stops when readEntry throws at end of file, and an error
   * inside any record ends the list the same way. Each link carries the position read before its
   * record, which readOfflineEntry later rewinds to. A missing file gives an empty list.
   */
  public final String buildOfflineHtml() throws Exception {
    FileLineReader recordFile=null;
    StringBuffer buf=new StringBuffer(10000);
    HtmlPages.appendHistoryHeader(buf,1);
    File file=new File(AppState.dataDir,
      new StringBuffer(30)
        .append(PathConstants.historyDir).append("offline.db").toString());
    RequestTarget url;
    byte[] data;
    HttpRequest request;
    String ref;
    if (file.isFile()) {
      recordFile=new FileLineReader(); recordFile.open(file); recordFile.rewind(0);
      try{
        // reads entries until the end of the file raises an exception
        for (;;) {
          long pos=recordFile.getPosition();
          request=readEntry(recordFile);
          url=request.getUrl();
          buf.append("<a href=http://history.example/WebAssistant/history/offline?");
          buf.append(pos);
          buf.append('>');
          buf.append(escapeHtml(String.valueOf(url)));
          buf.append("</a><br>");
          if ((ref=request.getHeader("referer"))!=null){
            buf.append("referer: ");
            buf.append(escapeHtml(ref));
            buf.append("<br>");}
          if ((data=url.getContent())!=null){
            buf.append("POST: ");
            // POST bodies are decoded with the platform default charset before escaping.
            buf.append(escapeHtml(new String(data)));
            buf.append("<br>");}}}
      catch (Exception e) {if (recordFile!=null) recordFile.close();}}
    buf.append("</div><br><br>");
    HtmlPages.appendFooter(buf);
    return buf.toString();}

  /**
   * Returns null for a negative position, a missing file, a file shorter than position+18 bytes,
   * or any read error.
   */
  public final HttpRequest readOfflineEntry(int position) throws Exception {
    HttpRequest request=null;
    File file;
    FileLineReader recordFile=null;
    if ((position>=0) && ((file=new File(AppState.dataDir,
      new StringBuffer(30).append(PathConstants.historyDir)
        .append("offline.db").toString())
      ).isFile()) && (file.length()>=position+18)) {
      try {
        recordFile=new FileLineReader(); recordFile.open(file); recordFile.rewind(position);
        request=readEntry(recordFile);
        recordFile.close();}
      catch (Exception e) {
        if (recordFile!=null) recordFile.close();
        request=null;}}
    return request;}

  /**
   * Throws with a null message when no line is left, which buildOfflineHtml treats as its end
   * signal, and also when the first line yields method 0. Once the header loop stops, exactly
   * content-length bytes are read when that header is present.
   */
  private final HttpRequest readEntry(FileLineReader recordFile) throws Exception {
    HttpRequest request;
    String headerLine;
    byte[] data;
    int len;
    try {headerLine=recordFile.readLine();}
    catch (Exception e) {throw e;}
    if (headerLine==null) throw new Exception((String) null);
    request=new HttpRequest(headerLine);
    if (request.getMethod()==0) throw new Exception((String) null);
    while ((headerLine=recordFile.readLine())!=null) request.parseHeaderLine(headerLine);
    if ((len=request.getIntHeader("content-length",-1))>=0) {
      data=new byte[len];
      recordFile.readBytes(data,len);
      request.setBody(data,false);}
    return request;}

  /**Appends a GET request for the given URL to the offline diary.*/
  public final synchronized void queueOfflineUrl(String url) {
    appendRecord("offline.db","GET ",url,null,null);
  }

  // </editor-fold>
  // <editor-fold defaultstate="" desc="Methods dealing with online/file not found diary.">
  /** This method appends a log entry to a log file.*/
  public final synchronized void logOnlineRequest(HttpSessionBase session, String status) {
    StringBuffer buf=new StringBuffer(200);
    buf.append('u');
    buf.append(session.hostUrl);
    buf.append("\nt");
    // The method does not check settings.logOnline itself. An empty status still writes a bare t
    // line, which renderHistory shows as a lone dash that closes the entry's line.
    if (status.length()>0) buf.append(status);
    buf.append('\n');
    appendToLog("online",buf.toString(),session);}

  /**
   * Opens the log in append mode for each entry, using the default charset. Failures go to the
   * session's event log as a fixed message string followed by the log name.
   */
  private final void appendToLog(String logName, String entry, HttpSessionBase session) {
    FileWriter writer=null;
    try {
      writer=new FileWriter(
        new File(AppState.dataDir,
          new StringBuffer(30).append(PathConstants.historyDir).append(logName).toString()),true);
      writer.write(entry);
      writer.close();}
    catch (Exception e) {
      try {if (writer!=null) writer.close();}
      catch (Exception x) {}
      session.logEvent("",new StringBuffer(50).append(HtmlPages.getStringDefault(651)).append(logName).toString());}
    return;}

  /** This method appends a section header to the log file,
   * if the user had not disabled the respective logging stream.*/
  public final void ensureSectionHeader(String logName) {
    // Names other than online and fileNotFound are ignored.
    if (("online".equals(logName)
    && settings.logOnline
    ) || ("fileNotFound".equals(logName)
    && settings.logFileNotFound
    )) writeSectionTitle(logName);}

  private final void writeSectionTitle(String logName) {
    FileWriter writer=null;
    try {
      // The directory is created here too, because callers such as clearLog can run when the
      // constructor skipped creating it.
      new File(AppState.dataDir,PathConstants.historyDir).mkdirs();
      writer=new FileWriter(new File(AppState.dataDir,
        new StringBuffer(30).append(PathConstants.historyDir).append(logName).toString()),true);
      StringBuffer buf=new StringBuffer(50);
      buf.append('d');
      AppState.appendTimestamp(buf);
      buf.append("\r\n");
      writer.write(buf.toString());
      writer.close();}
    catch (Exception e) {
      try {if (writer!=null) writer.close();}
      catch (Exception x) {}
      StringBuffer buf=new StringBuffer(100);
      buf.append(HtmlPages.getStringDefault(652));
      buf.append(logName);
      buf.append(' ');
      buf.append(e);
      buf.append('\n');
      frame.appendProtocol(buf.toString());}
    return;}

  /**
   * appendHistoryHeader writes the page head and returns the file name for the view. Each trimmed
   * non-empty line is dispatched on its first character, and unknown characters are skipped. A
   * read error stops rendering but keeps what was built. d, b and s lines go in unescaped, while
   * u, t and f lines are escaped.
   */
  public final String renderHistory(int view) {
    StringBuffer page=new StringBuffer(10000);
    String logName=HtmlPages.appendHistoryHeader(page,view);
    File file=new File(AppState.dataDir,
        new StringBuffer(30).append(PathConstants.historyDir).append(logName).toString());
    if (file.isFile()) {
      try {
        BufferedReader reader=new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        String line,arg;
        char type;
        while ((line=reader.readLine())!=null) {
          if ((line=line.trim()).length()>0) {
            type=line.charAt(0);
            arg=line.substring(1);
            if (type=='d') {
              page.append("<nobr><h1>");
              page.append(arg);
              page.append("</h1></nobr>\n");}
            else if (type=='u') {
              String text=escapeHtml(arg);
              page.append("<nobr><a href='");
              page.append(text);
              page.append("'>");
              page.append(text);
              page.append("</a>");
              // In view 2 the URL line is left open so the following t line can add its status and
              // close it.
              if (view!=2) page.append("</nobr><br>\n");}
            else if (type=='t') {
              page.append(" - ");
              page.append(escapeHtml(arg));
              page.append("</nobr><br>\n");}
            else if (type=='f') {
              page.append("<table border=0 cellpadding=0 cellspacing=0>\n<tr><td valign=top>Error: </td><td nowrap>");
              page.append(escapeHtml(arg));
              page.append("</td></tr>\n");}
            else if (type=='b') {
              page.append("<tr><td valign=top>Browser:</td><td nowrap>");
              page.append(arg);
              page.append("</td></tr>\n");}
            else if (type=='s') {
              page.append("<tr><td valign=top>Server: </td><td nowrap>");
              page.append(arg);
              page.append("</td></tr></table>\n");}}}
        reader.close();}
      catch (Exception e) {}
      }
    page.append("</div>");
    HtmlPages.appendFooter(page);
    return page.toString();
  }

  /**
   * Escapes the five HTML-special characters and maps null to an empty string, so a<b & 'c'
   * becomes a&lt;b &amp; &#39;c&#39;.
   */
  private static final String escapeHtml(String text) {
    if (text==null) return "";
    StringBuffer out=new StringBuffer(text.length()+16);
    for (int i=0,len=text.length();i<len;i++) {
      char c=text.charAt(i);
      switch (c) {
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '&': out.append("&amp;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default: out.append(c);}}
    return out.toString();}

// </editor-fold>
}
