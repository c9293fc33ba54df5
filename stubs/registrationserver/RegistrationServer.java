package registrationserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the vendor's registration server (not the real host): it reads each registration
 * sent to it and always refuses it with 403 Forbidden, so no licence is ever granted. The program
 * reaches it through the surf set's upstream HTTP proxy setting (the wizard's proxy page), so
 * requests arrive in absolute form. Start: java stubs/registrationserver/RegistrationServer.java PORT
 */
public class RegistrationServer implements HttpHandler {
    public final HttpServer server;

    /**
     * Number of registrations refused so far.
     */
    public int refused = 0;

    public RegistrationServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        // The whole request is read before the answer, as a server would.
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        int length = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            length += n;
        }
        in.close();
        synchronized (this) {
            refused++;
        }
        System.out.println("refused " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " (" + length + " bytes)");
        byte[] body = "refused".getBytes("ISO-8859-1");
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(403, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        RegistrationServer server = new RegistrationServer(Integer.parseInt(args[0]));
        System.out.println("registration server stand-in on 127.0.0.1:" + server.getPort() + ", refusing every registration");
    }
}
