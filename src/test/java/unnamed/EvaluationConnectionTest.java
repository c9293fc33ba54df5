package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The evaluation handler that ServerThread gives every connection under an evaluation licence:
 * pages pass during the trial; once it is over, other hosts are sent to the evaluation page.
 */
public class EvaluationConnectionTest {

  // NetworkTime's daytime host resolves to this machine, where nothing answers on its port, so the
  // network time falls back to the local clock and no request leaves the machine. Name lookups read
  // this file from the first lookup on: the surefire fork runs this class in a JVM of its own.
  static {
    try {
      File hosts = File.createTempFile("hosts", ".txt");
      hosts.deleteOnExit();
      FileWriter writer = new FileWriter(hosts);
      writer.write("127.0.0.1 localhost\n127.0.0.1 ptbtime1.ptb.de\n");
      writer.close();
      System.setProperty("jdk.net.hosts.file", hosts.getPath());
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  static class Page implements HttpHandler {
    public void handle(HttpExchange exchange) throws java.io.IOException {
      byte[] body = "<html>trial</html>".getBytes("ISO-8859-1");
      exchange.getResponseHeaders().add("Content-Type", "text/html");
      exchange.getResponseHeaders().add("Last-Modified", "Mon, 01 Dec 2025 10:00:00 GMT");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    }
  }

  @Test
  public void pastTheTrialOtherHostsAreRedirectedToTheEvaluationPage() throws Exception {
    // an evaluation licence: ServerThread hands every connection to the evaluation handler
    int flags = LicenseManager.licenseFlags;
    LicenseManager.licenseFlags = 8;
    ProxyFixture.start();
    ProxyFixture.profile.online = true;
    HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 5);
    web.createContext("/", new Page());
    web.start();
    long installed = LicenseManager.licenseData.registerTime;
    String site = "http://127.0.0.1:" + web.getAddress().getPort();
    try {
      // installed now: the trial runs, and no network time is asked for
      LicenseManager.licenseData.registerTime = System.currentTimeMillis();
      String during = ProxyFixture.get(site + "/during.html");
      assertTrue(during, during.startsWith("HTTP/1.1 200") && during.endsWith("<html>trial</html>"));

      // installed two days before the page's Last-Modified: the trial has ended
      assertTrue(java.net.InetAddress.getByName("ptbtime1.ptb.de").isLoopbackAddress());
      LicenseManager.licenseData.registerTime = EvaluationConnection.httpDateFormat.parse("Sat, 29 Nov 2025 10:00:00 GMT").getTime();
      String after = ProxyFixture.get(site + "/after.html");
      assertTrue(after, after.startsWith("HTTP/1.1 302") && after.indexOf("location: " + AppState.urlSite("evaluation.html") + "\r\n") != -1);
    } finally {
      EvaluationConnection.evaluationActive = true;
      LicenseManager.licenseData.registerTime = installed;
      LicenseManager.licenseFlags = flags;
      ProxyFixture.profile.online = false;
      web.stop(0);
    }
  }

  @Test
  public void theServerThreadEndsWhenItsSocketIsClosed() throws Exception {
    // a server of its own: the proxy's thread, if started, waits on the shared socket meanwhile
    ServerSocket shared = ServerThread.serverSocket;
    BrowserSettings settings = AppState.settings;
    int flags = LicenseManager.licenseFlags;
    try {
      // the evaluation licence's loop and the plain one
      for (int i = 0; i < 2; i++) {
        LicenseManager.licenseFlags = 8 - i * 8;
        AppState.settings = new BrowserSettings();
        AppState.settings.proxyHost = "127.0.0.1";
        AppState.settings.proxyPort = 0;
        ServerThread server = new ServerThread();
        ServerThread.closeServer();
        server.start();
        server.join(5000);
        assertFalse(server.isAlive());
      }
    } finally {
      LicenseManager.licenseFlags = flags;
      AppState.settings = settings;
      ServerThread.serverSocket = shared;
    }
  }
}
