/*
 * Runs requests through the proxy that `ProxyFixture` starts, which listens on
 * `AppState.settings.proxyPort`. The origins are a local JDK HTTP server, a TLS echo server built
 * on the program's own socket factories and a fake FTP server. `surf` resets the shared surf set
 * before each test, and tests change single fields on it, resetting them in `finally` blocks.
 * Results are checked on three sides: the answer's head and body as the client reads them, the
 * request the origin recorded in `requests`, and the cache file that `HostUrl` maps the URL to.
 * The last test calls `HttpResponse.formatLastModified` from several threads at once and compares
 * each result with the output of a private formatter.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Browsing through the running proxy (ServerThread, ClientHandler) against local servers: online
 * with caching, offline from the cache, HTTPS through CONNECT and the local SSL server, FTP.
 */
public class ProxyBrowsingTest {

  /**
   * The page every non-image path answers with, in ISO-8859-1.
   */
  static final String PAGE = "<html><head><title>Page</title></head><body><p>Hello</p></body></html>";
  /**
   * The exact bytes served for any path ending in `.gif`; the tests compare the answer and the
   * cached copy with them byte for byte.
   */
  static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xff, 0, 0, 0, 0, 0, 0x3b};
  /**
   * Sent as `Last-Modified` on every answer; a request whose `If-Modified-Since` equals this text
   * gets 304.
   */
  static final String LAST_MODIFIED = "Mon, 01 Dec 2025 10:00:00 GMT";

  static HttpServer web;
  static String site;
  /**
   * Every exchange the origin handled, in arrival order; it is filled from server threads, so each
   * access locks on the list.
   */
  static List requests = new ArrayList();

  @BeforeClass
  public static void startServers() throws Exception {
    ProxyFixture.start();
    // Port 0 lets the system pick a free port; `site` is built from the port it chose.
    web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 10);
    web.createContext("/", new Origin());
    web.start();
    site = "http://127.0.0.1:" + web.getAddress().getPort();
  }

  @AfterClass
  public static void stopServers() {
    // the shared surf set as ProxyFixture made it: offline, no marking
    surf(false);
    ProxyFixture.profile.markLocalLinks = false;
    web.stop(0);
  }

  /**
   * the web server: answers a page and an image, and 304 to a matching If-Modified-Since; under
   * /gzip/ the page is gzipped and, to an HTTP/1.1 request, sent in chunks
   */
  static class Origin implements HttpHandler {
    /**
     * Records the exchange before answering, so once a client has read the answer, `lastRequest`
     * returns that request.
     */
    public void handle(HttpExchange exchange) throws java.io.IOException {
      synchronized (requests) {
        requests.add(exchange);
      }
      String path = exchange.getRequestURI().getPath();
      byte[] body = path.endsWith(".gif") ? GIF : PAGE.getBytes("ISO-8859-1");
      boolean zipped = path.startsWith("/gzip/");
      // Under `/gzip/` the body is compressed here at the origin; the `/zipped/` paths are not,
      // since compression there happens in the proxy's cache.
      if (zipped) {
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(packed);
        out.write(body);
        out.close();
        body = packed.toByteArray();
        exchange.getResponseHeaders().add("Content-Encoding", "gzip");
      }
      exchange.getResponseHeaders().add("Content-Type", path.endsWith(".gif") ? "image/gif" : "text/html; charset=ISO-8859-1");
      exchange.getResponseHeaders().add("Last-Modified", LAST_MODIFIED);
      if (LAST_MODIFIED.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since"))) {
        // -1 tells the JDK server that no body follows.
        exchange.sendResponseHeaders(304, -1);
      } else {
        // A length of 0 makes the JDK server send a body of unknown length, chunked when the
        // request was HTTP/1.1.
        exchange.sendResponseHeaders(200, zipped ? 0 : body.length);
        exchange.getResponseBody().write(body);
      }
      exchange.close();
    }
  }

  /**
   * Throws if nothing has been recorded yet.
   */
  static HttpExchange lastRequest() {
    synchronized (requests) {
      return (HttpExchange) requests.get(requests.size() - 1);
    }
  }

  /** sends the request head through the proxy and returns the answer's head and body */
  static byte[][] send(String head) throws Exception {
    Socket socket = new Socket("127.0.0.1", AppState.settings.proxyPort);
    try {
      // A stalled proxy fails the read after 20 seconds instead of hanging the test.
      socket.setSoTimeout(20000);
      socket.getOutputStream().write(head.getBytes("ISO-8859-1"));
      // The body is read to end of stream, so this returns only once the proxy closes the
      // connection.
      return readAnswer(socket.getInputStream(), true);
    } finally {
      socket.close();
    }
  }

  /** reads a head up to its blank line and, if wanted, the rest as body */
  static byte[][] readAnswer(InputStream in, boolean withBody) throws Exception {
    // Reads one byte at a time so that no byte after the blank line is consumed; `connect` depends
    // on that for the TLS bytes that follow.
    ByteArrayOutputStream head = new ByteArrayOutputStream();
    int c;
    while ((c = in.read()) != -1) {
      head.write(c);
      String text = head.toString("ISO-8859-1");
      if (text.endsWith("\r\n\r\n")) break;
    }
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;
    while (withBody && (n = in.read(buffer)) != -1) body.write(buffer, 0, n);
    // An end of stream before the blank line returns the partial head and an empty body.
    return new byte[][] {head.toByteArray(), body.toByteArray()};
  }

  static byte[][] get(String url) throws Exception {
    // A proxy-style request: absolute URL, HTTP/1.0 and `Connection: close`, so the answer ends
    // when the proxy closes.
    return send("GET " + url + " HTTP/1.0\r\nUser-Agent: Browser/1\r\nConnection: close\r\n\r\n");
  }

  static String text(byte[] bytes) throws Exception {
    return new String(bytes, "ISO-8859-1");
  }

  static void surf(boolean online) {
    SurfSettings profile = ProxyFixture.profile;
    profile.online = online;
    profile.storeEnabled = true;
    // Zero reload times; a test that needs revalidation sets a time itself.
    profile.htmlReloadTime = 0;
    profile.gifReloadTime = 0;
    profile.minReloadTime = 0;
    profile.sslServerEnabled = false;
    profile.proxyHttpEnabled = false;
    // as a loaded surf set: pages online pass the rewriter, which marks links to cached pages
    profile.refreshDerived();
  }

  @Test
  public void onlinePagesAndImagesComeBackUnchangedAndAreStoredInTheCache() throws Exception {
    surf(true);
    byte[][] page = get(site + "/online/page.html");
    // The head is the failure message; the proxy answers with HTTP/1.1 even to this HTTP/1.0
    // request.
    assertTrue(text(page[0]), text(page[0]).startsWith("HTTP/1.1 200"));
    assertEquals(PAGE, text(page[1]));
    byte[][] image = get(site + "/online/pic.gif");
    assertArrayEquals(GIF, image[1]);

    // Maps the URL to its cache file under the surf set's folders.
    HostUrl url = new HostUrl(site + "/online/pic.gif", ProxyFixture.profile.folders, null);
    assertTrue(url.isFile());
    DocumentLoader stored = new DocumentLoader();
    // Reads the stored copy back as a cached response: the stored headers and the body both
    // survive.
    stored.load(url.getFile(), true);
    assertEquals("image/gif", stored.response.getContentType());
    assertEquals(LAST_MODIFIED, stored.response.getLastModified());
    assertArrayEquals(GIF, stored.readBodyObject().getContent());
    assertTrue(new HostUrl(site + "/online/page.html", ProxyFixture.profile.folders, null).isFile());
  }

  @Test
  public void compressedStoredPagesAreServedUnzipped() throws Exception {
    surf(true);
    ProxyFixture.profile.zipEnabled = true;
    try {
      assertEquals(PAGE, text(get(site + "/zipped/page.html")[1]));
      File file = new HostUrl(site + "/zipped/page.html", ProxyFixture.profile.folders, null).getFile();
      java.io.FileInputStream stored = new java.io.FileInputStream(file);
      // Combines the file's first two bytes big-endian and compares them with a fixed value, so
      // the copy on disk is not the plain page.
      assertEquals(0x1f8b, stored.read() << 8 | stored.read());
      stored.close();
      // Offline, the same URL is served from the compressed copy, unpacked.
      surf(false);
      assertEquals(PAGE, text(get(site + "/zipped/page.html")[1]));
    } finally {
      ProxyFixture.profile.zipEnabled = false;
    }
  }

  @Test
  public void aGzippedPageSentInChunksComesBackUnzipped() throws Exception {
    surf(true);
    String url = site + "/gzip/page.html";
    byte[][] page = send("GET " + url + " HTTP/1.1\r\nHost: 127.0.0.1\r\nConnection: close\r\n\r\n");
    // Confirms that the origin really chunked its answer, so the plain page proves the proxy both
    // dechunked and unzipped it.
    assertEquals("chunked", lastRequest().getResponseHeaders().getFirst("Transfer-Encoding"));
    assertEquals(PAGE, text(page[1]));
  }

  @Test
  public void requestHeadersAreScrubbedAsTheSurfSetSays() throws Exception {
    surf(true);
    SurfSettings profile = ProxyFixture.profile;
    profile.userAgentAdd = true;
    // With `userAgentAdd`, this text is appended to the client's own agent string.
    profile.userAgentManual = " Extra/2";
    profile.cookieToServer = false;
    profile.refererOnlyInDomain = true;
    send("GET " + site + "/headers/a.html HTTP/1.0\r\nUser-Agent: Browser/1\r\nCookie: id=1\r\nReferer: http://other.org/\r\n"
        + "Accept-Encoding: gzip\r\nConnection: close\r\n\r\n");
    HttpExchange seen = lastRequest();
    assertEquals("Browser/1 Extra/2", seen.getRequestHeaders().getFirst("User-Agent"));
    assertNull(seen.getRequestHeaders().getFirst("Cookie"));
    assertNull(seen.getRequestHeaders().getFirst("Referer"));
    // The client's `Accept-Encoding` header does not reach the origin.
    assertNull(seen.getRequestHeaders().getFirst("Accept-Encoding"));

    profile.cookieToServer = true;
    profile.refererOnlyInDomain = false;
    // This request has no User-Agent, and the previous request's cookie and referer settings are
    // turned back on.
    send("GET " + site + "/headers/b.html HTTP/1.0\r\nCookie: id=1\r\nReferer: http://other.org/\r\nConnection: close\r\n\r\n");
    seen = lastRequest();
    assertEquals("id=1", seen.getRequestHeaders().getFirst("Cookie"));
    assertEquals("http://other.org/", seen.getRequestHeaders().getFirst("Referer"));
  }

  @Test
  public void theSurfSetsUpstreamProxyGetsTheWholeUrl() throws Exception {
    surf(true);
    SurfSettings profile = ProxyFixture.profile;
    profile.proxyHttpEnabled = true;
    // The upstream proxy is the origin server itself, so it records the request line it was sent.
    profile.proxyHttpHost = "127.0.0.1";
    profile.proxyHttpPort = web.getAddress().getPort();
    try {
      // The `.invalid` name never resolves, so the page can only arrive through the upstream
      // proxy.
      assertEquals(PAGE, text(get("http://upstream.invalid/via/proxy.html")[1]));
      assertEquals("http://upstream.invalid/via/proxy.html", lastRequest().getRequestURI().toString());
    } finally {
      profile.proxyHttpEnabled = false;
    }
  }

  @Test
  public void aStaleCopyIsRevalidatedWithIfModifiedSince() throws Exception {
    surf(true);
    get(site + "/stale/page.html");
    File file = new HostUrl(site + "/stale/page.html", ProxyFixture.profile.folders, null).getFile();
    file.setLastModified(System.currentTimeMillis() - 3600000L);
    // One minute against a copy one hour old, so the copy counts as stale and is checked with the
    // origin.
    ProxyFixture.profile.htmlReloadTime = 60000L;
    byte[][] again = get(site + "/stale/page.html");
    // The stored `Last-Modified` is sent back unchanged, so the origin answers 304 and the cached
    // body is served.
    assertEquals(LAST_MODIFIED, lastRequest().getRequestHeaders().getFirst("If-Modified-Since"));
    assertEquals(PAGE, text(again[1]));
    // The 304 renews the cache file's time, which is now within the last minute.
    assertTrue(file.lastModified() > System.currentTimeMillis() - 60000L);
  }

  @Test
  public void offlineTheCacheAnswersAndAnUnknownUrlGetsTheNotInCachePage() throws Exception {
    surf(true);
    get(site + "/offline/page.html");
    get(site + "/offline/pic.gif");
    // The number of origin requests after priming; no offline fetch may add to it.
    int asked = requests.size();
    surf(false);
    try {
      assertEquals(PAGE, text(get(site + "/offline/page.html")[1]));
      assertArrayEquals(GIF, get(site + "/offline/pic.gif")[1]);
      byte[][] unknown = get(site + "/offline/unknown.html");
      assertEquals(asked, requests.size());
      assertTrue(text(unknown[0]), text(unknown[0]).startsWith("HTTP/1.1 404"));
      // The not-in-cache page uses message 82 formatted with the surf set's name, and it names the
      // requested URL.
      assertTrue(text(unknown[1]), text(unknown[1]).indexOf(HtmlPages.formatSingle(82, ProxyFixture.profile.profileName)) != -1);
      assertTrue(text(unknown[1]), text(unknown[1]).indexOf(site + "/offline/unknown.html") != -1);
    } finally {
      surf(true);
    }
  }

  /** a TLS server on the program's key that answers every request with the text "secure <path>" */
  static int startTlsOrigin() throws Exception {
    // Builds the shared SSL factories on first use only.
    if (SslContextHolder.socketFactory == null) new SslContextHolder();
    final ServerSocket server = SslContextHolder.serverSocketFactory.createServerSocket(0);
    Thread thread = new Thread() {
      public void run() {
        // Serves connections one after another without end; a failed connection is skipped and the
        // loop goes on, and the daemon flag lets the JVM exit.
        while (true) {
          try {
            Socket client = server.accept();
            HttpStreamReader reader = new HttpStreamReader(client.getInputStream());
            String line = reader.readLine();
            while (reader.readLine() != null);
            // The path is the second token of the request line, for example `/tunnel` from `GET
            // /tunnel HTTP/1.0`.
            String path = line.split(" ")[1];
            byte[] body = ("secure " + path).getBytes("ISO-8859-1");
            OutputStream out = client.getOutputStream();
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("ISO-8859-1"));
            out.write(body);
            out.flush();
            client.close();
          } catch (Exception e) {
          }
        }
      }
    };
    thread.setDaemon(true);
    thread.start();
    return server.getLocalPort();
  }

  /** CONNECTs through the proxy to target, then speaks TLS over the tunnel */
  static SSLSocket connect(String target) throws Exception {
    Socket socket = new Socket("127.0.0.1", AppState.settings.proxyPort);
    socket.setSoTimeout(20000);
    socket.getOutputStream().write(("CONNECT " + target + " HTTP/1.0\r\n\r\n").getBytes("ISO-8859-1"));
    // Only the head is read, leaving the tunnel stream at the start of the TLS traffic.
    String head = text(readAnswer(socket.getInputStream(), false)[0]);
    assertTrue(head, head.startsWith("HTTP/1.0 200"));
    // Wraps the tunnel socket in client TLS; the host and port given are only what the TLS layer
    // records, and `true` closes the tunnel socket along with the TLS socket.
    SSLSocket tls = (SSLSocket) SslContextHolder.socketFactory.createSocket(socket, "127.0.0.1", 443, true);
    tls.startHandshake();
    return tls;
  }

  /**
   * Sends one request, reads the answer to end of stream, closes the socket and returns head and
   * body joined.
   */
  static String ask(SSLSocket tls, String request) throws Exception {
    tls.getOutputStream().write(request.getBytes("ISO-8859-1"));
    tls.getOutputStream().flush();
    byte[][] answer = readAnswer(tls.getInputStream(), true);
    tls.close();
    return text(answer[0]) + text(answer[1]);
  }

  @Test
  public void httpsPassesThroughConnect() throws Exception {
    surf(true);
    int port = startTlsOrigin();
    String answer = ask(connect("127.0.0.1:" + port), "GET /tunnel HTTP/1.0\r\n\r\n");
    assertTrue(answer, answer.endsWith("secure /tunnel"));
  }

  @Test
  public void theLocalSslServerTurnsHttpsPagesIntoCachedOnes() throws Exception {
    surf(true);
    int port = startTlsOrigin();
    SurfSettings profile = ProxyFixture.profile;
    // as the main window starts the local SSL server for a surf set with the HTTPS option
    SslConnection.sslFactory = SslContextHolder.socketFactory;
    ProxyTunnelConnection.sslFactory = SslContextHolder.socketFactory;
    // The SSL server thread is shared in `AppState`; it is started on the first run only and stays
    // running for the rest of the test run.
    if (AppState.serverThread == null) {
      AppState.serverThread = new SslServerThread(SslContextHolder.serverSocketFactory, 0);
      AppState.serverThread.start();
    }
    profile.sslServerHost = "127.0.0.1";
    profile.sslServerPort = AppState.serverThread.getLocalPort();
    profile.sslServerEnabled = true;
    try {
      // the origin's certificate is issued for localhost
      String redirect = ask(connect("localhost:" + port), "GET /shop/item.html HTTP/1.1\r\nHost: localhost:" + port + "\r\n\r\n");
      // The address the local SSL server redirects to: the same host, port and path under
      // `HttpRequest.HTTPS_PREFIX`, which a plain proxy request can fetch.
      String location = HttpRequest.HTTPS_PREFIX + "localhost:" + port + "/shop/item.html";
      // Checks for a 301 and for the exact lowercase `location:` header line.
      assertTrue(redirect, redirect.startsWith("HTTP/1.0 301") && redirect.indexOf("location: " + location + "\r\n") != -1);
      assertEquals("secure /shop/item.html", text(get(location)[1]));
      assertTrue(new HostUrl("https://localhost:" + port + "/shop/item.html", profile.folders, null).isFile());
      // the same server under a name its certificate does not give is refused
      byte[][] other = get(HttpRequest.HTTPS_PREFIX + "127.0.0.1:" + port + "/shop/other.html");
      // The host name does not match the certificate, so the fetch fails with 404 and none of the
      // origin's text gets through.
      assertTrue(text(other[0]), text(other[0]).startsWith("HTTP/1.1 404"));
      assertFalse(text(other[1]), text(other[1]).indexOf("secure /shop/other.html") != -1);
    } finally {
      profile.sslServerEnabled = false;
    }
  }

  @Test
  public void anFtpFolderIsListedAndAFileDownloads() throws Exception {
    surf(true);
    FakeFtpServer ftp = new FakeFtpServer();
    // Port 0: the server picks a free control port once started.
    ftp.setServerControlPort(0);
    UserAccount anonymous = new UserAccount("anonymous", "any", "/");
    // Any password is accepted for the anonymous account.
    anonymous.setPasswordCheckedDuringValidation(false);
    ftp.addUserAccount(anonymous);
    UnixFakeFileSystem files = new UnixFakeFileSystem();
    files.add(new DirectoryEntry("/pub/docs"));
    files.add(new FileEntry("/pub/readme.txt", "read me via ftp"));
    // A name containing `<`, used to check that the listing escapes it.
    files.add(new FileEntry("/pub/a<b.txt", "x"));
    ftp.setFileSystem(files);
    ftp.start();
    try {
      while (ftp.getServerControlPort() == 0) Thread.sleep(50);
      String base = "ftp://127.0.0.1:" + ftp.getServerControlPort() + "/pub/";
      byte[][] listing = get(base);
      assertTrue(text(listing[0]), text(listing[0]).startsWith("HTTP/1.1 200"));
      // The listing is HTML with single-quoted relative links; folders end in `/`.
      assertTrue(text(listing[1]), text(listing[1]).indexOf("<a href='docs/'>docs/</a>") != -1);
      assertTrue(text(listing[1]), text(listing[1]).indexOf("<a href='readme.txt'>readme.txt</a>") != -1);
      assertTrue(text(listing[1]), text(listing[1]).indexOf("<a href='a&lt;b.txt'>a&lt;b.txt</a>") != -1);
      assertEquals("read me via ftp", text(get(base + "readme.txt")[1]));
      assertTrue(new HostUrl(base + "readme.txt", ProxyFixture.profile.folders, null).isFile());
    } finally {
      ftp.stop();
    }
  }

  @Test
  public void handlerThreadsFormatDatesSideBySide() throws Exception {
    // Holds the first mismatch or exception from any thread; each thread's loop also stops once it
    // is set.
    final String[] wrong = new String[1];
    Thread[] threads = new Thread[4];
    for (int t = 0; t < threads.length; t++) {
      // Each thread formats its own instant, spaced 40000000000 ms apart: thread 0 uses
      // 1000000000000, thread 3 uses 1120000000000.
      final long time = 1000000000000L + t * 40000000000L;
      threads[t] = new Thread() {
        public void run() {
          // Each thread builds its own formatter for the expected text, so the expected value is
          // never shared between threads.
          String expected = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).format(new Date(time));
          for (int i = 0; i < 20000 && wrong[0] == null; i++) {
            try {
              // A new response object for each call; any mixing of results from calls running at
              // the same time shows up as a mismatch or an exception.
              String formatted = new HttpResponse(1, 200).formatLastModified(time);
              if (!expected.equals(formatted)) wrong[0] = formatted + " for " + expected;
            } catch (Exception e) {
              wrong[0] = e.toString();
            }
          }
        }
      };
      threads[t].start();
    }
    for (int t = 0; t < threads.length; t++) threads[t].join();
    assertNull(wrong[0], wrong[0]);
  }
}
