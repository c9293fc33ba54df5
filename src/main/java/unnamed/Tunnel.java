/*
 * Relays raw bytes between a client and a host. It opens a socket to host:port, sends the client a
 * 200 response with "connection: close", then copies host to client on a StreamPump thread while
 * the calling thread copies client to host until the source ends.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class Tunnel {
  public HttpStreamReader source;

  public OutputStream clientOut;

  public String host;

  public int port;

  public Tunnel(HttpStreamReader source, OutputStream clientOut, String host, int port) {
    this.source = source;
    this.clientOut = clientOut;
    this.host = host;
    this.port = port;
  }

  public final void relay() throws Exception {
    Socket hostSocket = new Socket(this.host, this.port);
    OutputStream hostOut = hostSocket.getOutputStream();
    InputStream hostIn = hostSocket.getInputStream();

    HttpResponse response = new HttpResponse(0, 200);
    response.addHeader("connection", "close");
    response.addHeader("Proxy-Server", "MM3Tools");
    try {
      this.clientOut.write(response.toResponseBytes());
      this.clientOut.flush();
    }
    catch (Exception e) {
      // If the 200 response cannot be written, the host socket is closed and the error rethrown,
      // so no pump is started.
      hostSocket.close();
      throw e;
    }

    // host -> client runs on its own thread, client -> host runs here
    new StreamPump(hostIn, this.clientOut).start();

    try {
      byte[] buffer = new byte[32768];
      int len;

      // Each chunk is flushed at once so traffic is not held back; read or write errors end the
      // loop without being reported.
      while ((len = this.source.read(buffer, 0, buffer.length)) != -1) {
        hostOut.write(buffer, 0, len);
        hostOut.flush();
      }
    }
    catch (Exception e) {
    }
    finally {
      try {
        if (hostOut != null) {
          hostOut.close();
        }
      }
      catch (Exception ee) {
      }

      try {
        if (this.source != null) {
          this.source.close();
        }
      }
      catch (Exception ee) {
      }
    }
  }
}
