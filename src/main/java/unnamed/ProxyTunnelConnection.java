/*
 * Reaches an HTTPS host through the configured HTTPS proxy. openSocket opens a plain socket to the
 * proxy, asks it with CONNECT to open a tunnel to the target and reads the proxy's answer; on
 * status 200 it layers TLS over the same socket with host name checking. The base class then runs
 * its usual request and response exchange over that socket. getConnectionHeader always reports
 * keep-alive, so readResponse treats every response as allowing reuse.
 */
package unnamed;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class ProxyTunnelConnection extends HttpConnection {
//connection with Proxy Tunnel 
    

    public static SSLSocketFactory sslFactory;      //SSL sslFactory
    
    public ProxyTunnelConnection(SurfSettings profile) {
        super(profile);
    }

    public final boolean matchesKind(int kind) {
        return (4 == kind);
    }

    
    public final String getConnectionHeader() {
        return "keep-alive";
    }
    
    /**
     * Requests are sent after setVersion(1), with a host header holding only the host name, and
     * fixReferer is applied before the exchange.
     */
    public final boolean connectWith(HttpRequest request,String host,int port) 
    throws Exception {
        this.request = request;
        currentUrl = request.getUrl();
        request.setVersion(1);
        request.setHeader("host",host);
        request.fixReferer();
        return super.connectTo(host,port); 
    }


    /**
     * Of the request headers, only proxy-authorization goes to the proxy; the others travel inside
     * the tunnel. Example: target host h on port 443 sends "CONNECT h:443 HTTP/1.0", then that
     * header and a blank line.
     */
    public final Socket openSocket(String host,int port) throws Exception {
        HttpHeader header = request.findHeader("proxy-authorization");  
        StringBuffer buf = (new StringBuffer(80)).append("CONNECT ").
            append(host).append(':').append(port).
            append(" HTTP/1.0\r\n");
        if (header != null)
            header.appendTo(buf);
        buf.append("\r\n");  //request + header + eoln
        byte[] bytes;
        try {
            // If the JVM doesn't know the charset name "ASCII7", the platform default encoding is
            // used instead.
            bytes = buf.toString().getBytes("ASCII7");
        } catch (UnsupportedEncodingException e) {
            bytes = buf.toString().getBytes();
        }
        Socket socket = new Socket(profile.proxyHttpsHost,profile.proxyHttpsPort);
        OutputStream os = socket.getOutputStream();
        os.write(bytes);     //sent request
        os.flush();
        HttpStreamReader isr = new HttpStreamReader(socket.getInputStream());
        final String top;
        try {
           top = isr.readLine();    //read response head
        } catch (Exception e) {
           throw e;
        }
        if (top == null)         
            throw new Exception((String) null);
        // The proxy reply is stored in response, which readResponse replaces once the real
        // response arrives.
        response = new HttpResponse(top); 
        String line;
        while ((line = isr.readLine()) != null)     
            response.parseHeaderLine(line);    //read response headers
        // A proxy body is read only when content-length is given. The buffer starts at no more
        // than 4096 bytes and doubles as needed, and read errors just keep what had arrived.
        int len = response.getIntHeader("content-length",-1); 
        bytes = null;
        if (len != -1) {
            try {
            bytes = new byte[Math.min(len, 4096)];
            int count = 0;
            while (count < len) {    //read response body   
                if (count == bytes.length) {
                    byte[] next = new byte[len - count > count ? 2 * count : len];
                    System.arraycopy(bytes,0,next,0,count);
                    bytes = next;
                }
                int n = isr.readChunk(bytes,count,bytes.length - count);
                if (n == -1) break;
                count += n;
            }
            } catch (Exception e) {}
        }                  
        // Any status other than 200 closes the socket and throws code 1 with the body text. A TLS
        // handshake failure throws code 0, as in SslConnection.
        if (response.getStatusCode() != 200) {
            String text = null;
            if (bytes != null) {
                try {
                text = new String(bytes,"ISO-8859-1");
                } catch (Exception e) {}
            }
            socket.close();
            throw new CodedException(1,text);
        }       
        // Passing true makes closing the TLS socket also close the proxy socket beneath it.
        SSLSocket sslSocket = 
        (SSLSocket) sslFactory.createSocket(socket,host,port,true);               
        SSLParameters params = sslSocket.getSSLParameters();
        params.setEndpointIdentificationAlgorithm("HTTPS");  //certificate must name the host
        sslSocket.setSSLParameters(params);
        try {
            sslSocket.startHandshake(); //test ssl established
        } catch (Exception e) {
            sslSocket.close();
            throw new CodedException(0,e.getMessage());
        }
        return sslSocket;
    }

}
