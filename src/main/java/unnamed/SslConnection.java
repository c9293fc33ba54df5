/*
 * Opens a direct TLS socket to the target for the base class's exchange. The certificate must
 * match the host name, and the handshake is completed before the socket is used, so a handshake
 * failure surfaces as CodedException code 0 from openSocket. connectWith sets the request to
 * version 1, with a host header holding only the host name.
 */
package unnamed;

import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SslConnection extends HttpConnection {
//connection with SSL socket

    public static SSLSocketFactory sslFactory;     //SSL sslFactory
    
    public SslConnection(SurfSettings profile) {
        super(profile);
    }

    /**
     * Serves kind code 2, where the base class serves 1 and the proxy tunnel serves 4.
     */
    public final boolean matchesKind(int kind) {
        return (2 == kind);
    }

    public final String getConnectionHeader() {    
        return response.getHeaderLower("connection");
    }

    public final boolean connectWith(HttpRequest request,String host,int port) 
    throws Exception {
        this.request = request;
        currentUrl = request.getUrl();
        request.setVersion(1);
        request.setHeader("host",host);
        return super.connectTo(host,port); 
    }

    public final Socket openSocket(String host,int port) throws Exception {
        SSLSocket socket = (SSLSocket) sslFactory.createSocket(host,port);
        SSLParameters params = socket.getSSLParameters();
        params.setEndpointIdentificationAlgorithm("HTTPS");  //certificate must name the host
        socket.setSSLParameters(params);
        try {
            socket.startHandshake();        //test ssl established       
        } catch (Exception e) {
            socket.close();
            throw new CodedException(0,e.getMessage());
        }
        return socket;         //use connection  
    }

}
