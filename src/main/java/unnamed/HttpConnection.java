/*
 * Runs one HTTP exchange per call over a socket that is kept open between calls when both sides
 * allow it. connectWith stores the request, and connectTo reuses or opens the socket, writes the
 * request and parses the response head; after a failure it retries once on a fresh socket. The
 * body is then read by one of writeBody, writeBodyToSink, teeBody, readBodyObject or
 * readBodyAndCache. readResponse turns the response headers into a content length code (-2
 * unknown, -1 chunked, otherwise the byte count) and sets connectionClose, which decides whether
 * the next connectTo may reuse the socket. Subclasses change how the socket is opened and how the
 * connection header is read.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class HttpConnection extends ConnectionBase {
// http connection to surf a host 
    
    public String host;                          //connected host   
    public int port;                             //connected port
    public OutputStream outputStream;           //output stream of socket      
    public HttpStreamReader reader;               //input reader of socket  
    /**
     * Set by readResponse, by readTrailers and by failed body reads. When it is true, the next
     * connectTo discards the socket instead of reusing it.
     */
    public boolean connectionClose;               //connection status 
    

    public HttpConnection(SurfSettings profile) {       //constructor
        super(profile);
    }


    public final HttpStreamReader getReader() {
        return reader;
    }
    

    public final void close() {     //close and clear socket,stream and reader  
        // Each close runs in its own try, so one failure doesn't stop the others. The fields are
        // cleared afterwards, so connectTo sees a null socket and opens a new one.
        try {
            if (reader != null) 
                reader.close();
        } catch (Exception e) {}
        try {
            if (outputStream != null) 
                outputStream.close();
        } catch (Exception e) {}
        try {
            if (socket != null) 
                socket.close();
        } catch (Exception e) {}
        reader = null;
        outputStream = null;  
        socket = null;
        host = null;
        port = -1;
    }
    

    /**
     * Rewrites the stored response so it is described as ending at connection close, with no
     * length or transfer-encoding header, and flags the socket so connectTo won't reuse it.
     */
    public final void markConnectionClose() {
        response.setHeader("connection","close");
        response.removeHeader("content-length");
        response.removeHeader("transfer-encoding");
        connectionClose = true;
    }

    /**
     * Returns true when a new socket was opened during this call, and false when an existing one
     * served the whole exchange. Example: a second request to the same host and port after a
     * keep-alive response finds socket set and connectionClose false, so it only resets the
     * reader, and it returns false if sending and reading succeed.
     */
    public final boolean connectTo(String host,int port) throws Exception {
        
        // Reuse requires the same host and port and a previous response that left connectionClose
        // false. Anything else drops the old socket first.
        if (socket != null && (connectionClose ||
            port != this.port || ! host.equals(this.host))) {
            close();       //clear inactive socket and others
        }
        boolean connected = true;
        try {
        if (socket == null) 
            openConnection(host,port);    //open connection + stream + reader     
        else {
            connected = false;
            // On reuse, the existing reader is reset before the next response is read through it.
            reader.reset();
        }
        } catch (Exception openFailed) {
            // Only one retry is made: if opening fails again, that second exception leaves the
            // method.
            connected = true;
            close();
            openConnection(host,port);  //retry
        }  
        try {
           sendRequest();     //send request 
        } catch (Exception reqFailed) {
           // A failed send, on a reused or a new socket, leads to one fresh socket and one resend.
           // A second failure propagates.
           connected = true;
           close();
           openConnection(host,port);   
           sendRequest();           //retry
        }
        try {
           readResponse();           //read response
        } catch (Exception readFailed) {     
           // A failed read repeats the whole open, send and read cycle once. connected is set only
           // after that retry's read succeeds.
           close();
           openConnection(host,port);       
           sendRequest();              
           readResponse();          //retry(second time)
           connected = true;
        }  
        return connected;     //return true when recently established
    }
    

    /**
     * Subclasses may replace openSocket, so a tunnelled or TLS socket gets its stream and reader
     * set up here the same way as a plain one.
     */
    private final void openConnection(String host,int port) throws Exception {
        socket = openSocket(host,port);       //open new socket
        this.host = host;
        this.port = port;
        outputStream = socket.getOutputStream();  //create stream from socket
        reader = new HttpStreamReader(socket.getInputStream()); //create reader from socket
    }
    

    /**
     * A missing connection header, or one other than close or keep-alive, is forced to close, so
     * only an explicit keep-alive in the request asks the server to keep the socket.
     */
    private final void sendRequest() throws IOException {  //send actual request 
        HttpHeader header = request.findHeader("connection");
        if (header == null)
           request.addHeader("connection","close");  
        else {
            String value = header.getValue();
            if (!"close".equals(value) && !"keep-alive".equals(value))
                header.setValue("close");
        }
        outputStream.write(request.toRequestBytes());
        outputStream.flush();
    }
    

    /**
     * Parses the status line and headers into a new HttpResponse, normalises them, and derives the
     * content length code and connectionClose.
     */
    private final void readResponse() throws Exception {     
    //read/set response header,connection type and content length 
        
        String statusLine;
        try {
           statusLine = reader.readLine();    //read response head
        } catch (Exception e) {
           throw e;
        }
        // A null first line means the stream ended before any response. Throwing here makes
        // connectTo retry on a fresh socket.
        if (statusLine == null)
            throw new Exception((String) null);
        response = new HttpResponse(statusLine);  //construct response
        String line;               
        while ((line = reader.readLine()) != null)    //read header,included blankline
            response.parseHeaderLine(line);    //set headers to response
        int statusCode = response.getStatusCode();
        // Interim 100 responses are skipped by recursion, so the response kept is the first one
        // that isn't 100.
        if (statusCode == 100) {    //read second response
            readResponse();
            return;
        }
        // last-modified falls back to the date header, so a stored copy gets a timestamp even when
        // the server sent none.
        String lastModified = response.getHeader("last-modified");
        if (lastModified == null) {
            lastModified = response.getHeader("date");
        }
        response.setLastModified(lastModified);
        if (!profile.cookieFromServer)         //delete cookies when not allowed
            response.removeHeader("set-cookie");
        // Gzip bodies are decoded by the reader, so the encoding header and the compressed length
        // are removed and the response is marked to end at close.
        if (response.headerEquals("content-encoding","gzip")) {  
            response.setHeader("connection","close");
            response.removeHeader("content-encoding");
            response.removeHeader("content-length");
            reader.enableGzip();
        }
        boolean persistent = request.headerEquals("connection","keep-alive"); 
        //keep-alive on solely when send by client request
        boolean protocolAlive;
        // protocolAlive records whether the server allows keeping the socket. Subclasses may
        // override getConnectionHeader to change the value read here.
        String connectionTag = getConnectionHeader();
        if (connectionTag == null) {
            // Without a connection header, the default depends on response.isVersion(2): true
            // gives close and false gives keep-alive. Either way the header is then written out
            // explicitly.
            if (response.isVersion(2)) {
                protocolAlive = false;
                response.addHeader("connection","close");
            } else {
                protocolAlive = true;
                response.addHeader("connection","keep-alive");
            }
            response.removeHeader("keep-alive");
        } else if ("close".equals(connectionTag)) {
            protocolAlive = false;
        } else if ("keep-alive".equals(connectionTag)) {
            protocolAlive = true;
            response.removeHeader("keep-alive");
        } else { //other value: page can't kept
            protocolAlive = false;
            response.setHeader("connection","close"); 
        }
        // An absent or unparsable content-length becomes -2, meaning the body runs to the end of
        // the stream.
        final String value = response.getHeader("content-length");    
        int contentLength;
        if (value == null)
            contentLength = -2;    //for length not set   
        else 
            try {
              contentLength = Integer.parseInt(value);  //numerical length 
            } catch (Exception e) {
              contentLength = -2;   //length not set
        }       
        // Chunked bodies are always decoded by the reader. If the socket stays alive, the length
        // becomes -1 and the chunk framing marks the end; otherwise it becomes -2,
        // transfer-encoding is dropped and the body ends at close.
        if (response.headerEquals("transfer-encoding","chunked")) { 
           if (protocolAlive) {  
              contentLength = -1;  //for chunked
           } else {    
              contentLength = -2;
              response.setHeader("connection","close");
              response.removeHeader("transfer-encoding");
           }
           response.removeHeader("content-length");  //use chunk                    
           reader.setChunked();
        } 
        response.setContentLength(contentLength);
        
        // 301, 303 and 307 are all reported as 302, so callers handle one redirect code.
        if (statusCode == 301 || 
            statusCode == 303 ||
            statusCode == 307) {
            statusCode = 302;
            response.setStatusCode(302);
            //unify to redirect     
        }
        afterHeaders();
        // Worked cases: 200 with length 512 or -1 is valid; 200 with -2 is not, because its end is
        // known only at close; 302 and 304 are valid at any length; 500 never is.
        boolean valid = (contentLength >= -1 && 
              (statusCode == 200 ||
               statusCode == 404)) ||
            statusCode == 302 ||
            statusCode == 304;
            //valid for 200 or 404 with length >= -1, and for 302 or 304
        if (persistent) {
           // Here the request asked for keep-alive. The socket stays reusable only when the server
           // allows it and the response is valid; every other branch sets connectionClose. When
           // the server disallows it but the response is valid, the header becomes keep-alive
           // while the socket is still closed.
           if (protocolAlive) {  
              if (valid) {  
                  connectionClose = false;                  
              } else {
                  connectionClose = true;
                  response.setHeader("connection","close");
              }
           } else {
               if (valid) {
                  connectionClose = true;
                  response.setHeader("connection","keep-alive");
             } else {
                  connectionClose = true;  
                  response.setHeader("connection","close");
               }
           }
        } else {
           // Without keep-alive in the request, the socket is never reused.
           connectionClose = true;
           response.setHeader("connection","close");
        } 
    }
    

    /**
     * Flushes after copying, so the caller's stream holds the whole body when this returns.
     */
    public final void writeBody(OutputStream os) throws Exception {
        this.copyBody(os);  
        os.flush();        
    } 
    

    /**
     * The length code picks the loop. A positive length reads until that many bytes arrived or the
     * stream ends; -1 or -2 reads to the end and records the real count; 0 reads nothing. Any
     * failure marks the socket for closing before rethrowing.
     */
    private final void copyBody(OutputStream os) throws Exception {  

        try {
         // readBuffer is shared with readBody, which may replace it with a larger array.
         byte[] buffer = readBuffer;
         int size = buffer.length;
         int length = response.getContentLength();
         if (length > 0) {
            int count = 0,n;           
            while (count < length && (n = reader.readChunk(buffer,size)) != -1) {    
                count += n;
                os.write(buffer,0,n);  
            }
         } else if (length != 0) {
            int count = 0,n;           
            while ((n = reader.readChunk(buffer,size)) != -1) {    
                count += n;       //update bytes for headers
                os.write(buffer,0,n);  
            }
            response.setContentLength(count);
         }       
         // After a chunked body the trailer headers are read too, and a trailer connection: close
         // also ends reuse.
         if (reader.isChunked()) 
             readTrailers();
       } catch (Exception e) {
         connectionClose = true;
         throw e;
       }
    } 
    

    /**
     * On failure the sink is closed directly, not through closeOutput, and the exception is
     * rethrown.
     */
    public final void writeBodyToSink() throws Exception {
    //write to sink from stream
        OutputStream sink = openOutput();
        try {
            copyBody(sink);
        } catch (Exception e) {
            try { sink.close(); } catch (Exception ignore) {}
            throw e;
        }
        closeOutput(sink);
    } 
    

    /**
     * If the sink can't be opened, the body is only copied to os. While copying, a write error on
     * one destination is ignored, so the other still gets every chunk.
     */
    public final void teeBody(OutputStream os) throws Exception {        
    //write to sink from stream and from buffer to actual os
        
        OutputStream sink = null;
        try {
          byte[] buffer = readBuffer;
          int size = buffer.length;
          int length = response.getContentLength();
          try {
              sink = openOutput();
          } catch (Exception e) {   //write normal
              writeBody(os);
              return;
          }
          if (length > 0) {    
            int count = 0,n;           
            while (count < length && (n = reader.readChunk(buffer,size)) != -1) {    
                count += n;
                try { sink.write(buffer,0,n); } catch (Exception ignore) {}
                try { os.write(buffer,0,n);  } catch (Exception ignore) {}
                //tee to os and sink
            }
          } else if (length != 0) {
            int count = 0,n;           
            while ((n = reader.readChunk(buffer,size)) != -1) {    
                count += n;       //update bytes for headers
                try { sink.write(buffer,0,n); } catch (Exception ignore) {}
                try { os.write(buffer,0,n);   } catch (Exception ignore) {}
            }
            response.setContentLength(count);
          }       
          if (reader.isChunked()) 
              readTrailers();
          closeOutput(sink);
          os.flush();
        
        } catch (Exception e) {
          connectionClose = true;
          if (sink != null) try { sink.close(); } catch (Exception ignore) {}
          throw e;
        } 
    }   
    

    /**
     * Reads the whole body and pairs it with the charset taken from the response.
     */
    public final EncodedContent readBodyObject() throws Exception {
        return new EncodedContent(readBody(),response.getCharset());        
    }
    

    /**
     * The body is returned even when writing it to the cache fails, because that exception is
     * swallowed.
     */
    public final EncodedContent readBodyAndCache() throws Exception {
        byte[] buffer = readBody();
        try {     //write body to cache
            OutputStream sink = openOutput();
            try {
                sink.write(buffer);
            } catch (Exception e) {
                sink.close();
                throw e;
            }
            closeOutput(sink);
        } catch (Exception e) {}
        return new EncodedContent(buffer,response.getCharset()); 
    }


    /**
     * Reads the whole body into one array that is trimmed to the number of bytes received.
     */
    private final byte[] readBody() throws Exception {
        try {
         int length = response.getContentLength();
         int count = 0;         
         byte[] content; 
         if (length > 0) {    //content length set
            // Example for a known length of 10000 with a 4096-byte readBuffer: the array starts at
            // 4096 and grows to 8192 when full, because 5904 bytes remain. It then grows to 10000,
            // as only 1808 remain. A stream that ends early is trimmed to the count read.
            content = new byte[Math.min(length, Math.max(readBuffer.length, 1))];
            while (count < length) {
                if (count == content.length) {
                    byte[] next = new byte[length - count > count ? 2 * count : length];
                    System.arraycopy(content,0,next,0,count);
                    content = next;
                }
                int n = reader.readChunk(content,count,content.length - count);
                if (n == -1) break;
                count += n;
            }
            if (count != content.length) {
                byte[] part = new byte[count];
                System.arraycopy(content,0,part,0,count);
                content = part;
            }
         } else if (length == 0) {   //empty body
            content = new byte[0];
         } else {              //-1 or -2
            // Unknown lengths are read into readBuffer itself, which doubles when full. The grown
            // array is kept as readBuffer for later reads, and a copy trimmed to count is returned
            // when the array has spare room.
            content = readBuffer;
            int size = content.length;
            while (true) {
                int n = reader.readChunk(content,count,size-count);
                if (n == -1) break;
                count += n;  
                if (count == size) {
                    size = 2 * count;
                    byte[] next = new byte[size];
                    System.arraycopy(content,0,next,0,count);
                    content = next;
                }   
            }
            response.setContentLength(count);  //update contentLength
            readBuffer = content;  //set buffered body possibly replaced
            if (size != count) {
                byte[] part = new byte[count];
                System.arraycopy(content,0,part,0,count);
                content = part;
            }
         }
         if (reader.isChunked())                
             readTrailers();
         return content;
       } catch (Exception e) {
         connectionClose = true;
         throw e;
       }
    }
    

    /**
     * Trailers use the same header parsing as the response head, and readLine returning null ends
     * the block as in readResponse.
     */
    private final void readTrailers() throws Exception {  
        String line;
        while ((line = reader.readLine()) != null) //read till blank line
            response.parseHeaderLine(line);
        if (!connectionClose &&
            response.headerEquals("connection","close"))
                connectionClose = true;  
    }

    
    /**
     * Overridden by subclasses to return a TLS or tunnelled socket. A null host throws before any
     * connect.
     */
    public Socket openSocket(String host,int port) 
      throws Exception {           //open socket to host at port 
        if (host == null)
            throw new Exception((String) null);
        return new Socket(host,port);
    }
    
    public String getConnectionHeader() {
        return response.getHeaderLower("connection");
    }
    
    /**
     * Stores the request and its URL, where connectTo and sendRequest read them, then runs the
     * exchange.
     */
    public boolean connectWith(HttpRequest request,String host,int port) 
        throws Exception {
        this.request = request;
        currentUrl = request.getUrl();
        return connectTo(host,port);
    }

    /**
     * Reports whether this object serves the given kind code: this class answers only 1, and each
     * subclass its own code.
     */
    public boolean matchesKind(int kind) {
        return (1 == kind);
    }

    /**
     * The kind argument isn't used, so the object is the same as one built by the one-argument
     * constructor.
     */
    public HttpConnection(SurfSettings profile,int kind) {
        this(profile);
    }
}
