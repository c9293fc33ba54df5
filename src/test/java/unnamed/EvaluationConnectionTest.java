package unnamed;

import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The evaluation handler that ServerThread gives every connection under an evaluation licence:
 * pages pass during the trial; once it is over, other hosts are sent to the evaluation page.
 */
public class EvaluationConnectionTest {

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
    ProxyFixture.start();
    ProxyFixture.profile.online = true;
    HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 5);
    web.createContext("/", new Page());
    web.start();
    ServerSocket listener = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
    long installed = LicenseManager.licenseData.registerTime;
    String site = "http://127.0.0.1:" + web.getAddress().getPort();
    try {
      // installed now: the trial runs, and no network time is asked for
      LicenseManager.licenseData.registerTime = System.currentTimeMillis();
      String during = request(listener, site + "/during.html");
      assertTrue(during, during.startsWith("HTTP/1.1 200") && during.endsWith("<html>trial</html>"));

      // the trial ended: the handler found Last-Modified and the network time a day past the install time
      EvaluationConnection.evaluationActive = false;
      String after = request(listener, site + "/after.html");
      assertTrue(after, after.startsWith("HTTP/1.1 302") && after.indexOf("location: " + AppState.urlSite("evaluation.html") + "\r\n") != -1);
    } finally {
      EvaluationConnection.evaluationActive = true;
      LicenseManager.licenseData.registerTime = installed;
      ProxyFixture.profile.online = false;
      listener.close();
      web.stop(0);
    }
  }

  /** one request through an evaluation handler, started as ServerThread starts it under flag 8 */
  private static String request(ServerSocket listener, String url) throws Exception {
    Socket client = new Socket("127.0.0.1", listener.getLocalPort());
    try {
      new EvaluationConnection(listener.accept()).start();
      client.setSoTimeout(20000);
      client.getOutputStream().write(("GET " + url + " HTTP/1.0\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
      byte[][] answer = ProxyBrowsingTest.readAnswer(client.getInputStream(), true);
      return new String(answer[0], "ISO-8859-1") + new String(answer[1], "ISO-8859-1");
    } finally {
      client.close();
    }
  }
}
