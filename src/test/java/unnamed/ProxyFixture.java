package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The running proxy for the tests: ServerThread on a free local port, over a temporary base
 * folder with one offline surf set whose cache folder the tests fill. The proxy starts once per
 * JVM, since ServerThread's socket is static; each start() puts back the program state that
 * other tests may have set for themselves (fresh global settings on the proxy's address, surf
 * sets, folders, history, server socket).
 */
public class ProxyFixture {
  public static File base, cache;
  public static SurfSettings profile;
  public static BrowserSettings settings;
  private static String[][] strings;
  private static TaskQueue queue;
  private static SortedComboBoxModel projects;
  private static HistoryLog statistics;
  private static ServerSocket socket;
  private static int port;

  public static synchronized void start() throws Exception {
    if (socket == null) {
      base = File.createTempFile("proxy", "");
      base.delete();
      cache = new File(base, "cache");
      cache.mkdirs();
      strings = HtmlPages.readStringTable(ProxyFixture.class.getResourceAsStream("/text.dat"), "MM3-WebAssistant Text 5");
      new ImageResources();
      ServerSocket probe = new ServerSocket(0);
      port = probe.getLocalPort();
      probe.close();
      profile = new SurfSettings();
      profile.profileName = "test";
      profile.folders = new File[] {cache};
      profile.online = false;
      queue = new TaskQueue();
      projects = new SortedComboBoxModel();
      projects.insertSorted(profile);
    }
    AppState.dataDir = base;
    settings = new BrowserSettings();
    settings.proxyHost = "127.0.0.1";
    settings.proxyPort = port;
    settings.logOnline = true;
    settings.logFileNotFound = true;
    AppState.settings = settings;
    HtmlPages.language = settings;
    HtmlPages.strings = strings;
    AppState.defaultRoot = cache;
    AppState.currentSurfSet = profile;
    AppState.surfSets = projects;
    AppState.taskQueue = queue;
    if (socket == null) {
      // the history folder and its logs are made at start in the editions that have them
      boolean restricted = LicenseManager.restrictedFeatures;
      LicenseManager.restrictedFeatures = true;
      statistics = new HistoryLog(null);
      LicenseManager.restrictedFeatures = restricted;
    }
    // a ServerThread that another test built on this port closes the socket when it cannot bind
    if (socket == null || socket.isClosed()) {
      new ServerThread().start();
      socket = ServerThread.serverSocket;
    }
    statistics.settings = settings;
    AppState.historyLog = statistics;
    ServerThread.serverSocket = socket;
  }

  /** sends "GET url" through the proxy and returns the whole answer, head and body */
  public static String get(String url) throws Exception {
    Socket client = new Socket("127.0.0.1", port);
    try {
      client.setSoTimeout(20000);
      OutputStream out = client.getOutputStream();
      out.write(new StringBuffer(200).append("GET ").append(url).append(" HTTP/1.0\r\nConnection: close\r\n\r\n").toString().getBytes("ISO-8859-1"));
      out.flush();
      InputStream in = client.getInputStream();
      ByteArrayOutputStream answer = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      while ((n = in.read(buffer)) != -1) answer.write(buffer, 0, n);
      return answer.toString("UTF-8");
    } finally {
      client.close();
    }
  }

  /** stores a 200 answer for url in the surf set's cache folder, as the proxy stores pages */
  public static File cache(String url, String contentType, String body) throws Exception {
    return cache(cache, url, contentType, body);
  }

  public static File cache(File root, String url, String contentType, String body) throws Exception {
    File file = new HostUrl(url, new File[] {root}, null).getFile();
    file.getParentFile().mkdirs();
    HttpResponse response = new HttpResponse(1, 200);
    response.setContentType(contentType, "UTF-8");
    OutputStream out = new FileOutputStream(file);
    out.write(body.getBytes("UTF-8"));
    out.write(response.toResponseHeaderBytes());
    out.close();
    return file;
  }
}
