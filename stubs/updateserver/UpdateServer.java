package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the update server (not the real host): serves the files of one folder over HTTP,
 * GET and HEAD, the request path naming the file below the folder. The program reaches it through
 * the surf set's upstream HTTP proxy setting, so requests arrive in absolute form; only their path
 * counts. Start: java stubs/updateserver/UpdateServer.java PORT FOLDER
 */
public class UpdateServer implements HttpHandler {
    public final File root;
    public final HttpServer server;

    public UpdateServer(int port, File root) throws IOException {
        this.root = root;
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
        String path = exchange.getRequestURI().getPath();
        File file = new File(root, path);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (path.indexOf("..") >= 0 || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".txt") ? "text/plain" : "application/zip");
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", Long.toString(file.length()));
            exchange.sendResponseHeaders(200, -1);
        } else {
            exchange.sendResponseHeaders(200, file.length());
            OutputStream out = exchange.getResponseBody();
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("update server stand-in on 127.0.0.1:" + server.getPort() + " serving " + server.root);
    }
}
