/*
 * Connects to a host and port on construction, then run drains the socket's input until end of
 * stream and closes the input and socket. The constructor used fixes the mode. The data either
 * streams to one output, streams to two, or is collected into one array that goes to content and,
 * in mode 5, is then written to the output.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Reads all data from a socket connection and copies it to one or two
 * output streams and/or hands it to a callback, depending on the mode.
 */

public class SocketReader {

  public Socket socket;
  public InputStream input;
  public EncodedContent content;
  public OutputStream output, secondOutput;
  /**
   * Only 1, 2, 3 and 5 are set, by the public constructors; any other value reads nothing.
   */
  public int mode;
  /**
   * readAllBytes also uses this as its write offset, so run should be called once.
   */
  public int bytesCopied=0;

  private SocketReader(String host,int port,int mode) throws Exception{
    this.mode=mode;
    socket=new Socket(host,port);
    input=socket.getInputStream();}

  public SocketReader(String host,int port,OutputStream output) throws Exception {
    this(host,port,1);
    this.output=output;}

  public SocketReader(String host,int port,OutputStream output,OutputStream secondOutput) throws Exception {
    this(host,port,2);
    this.output=output;
    this.secondOutput=secondOutput;}

  public SocketReader(String host,int port,OutputStream output,EncodedContent content) throws Exception {
    this(host,port,5);
    this.output=output;
    this.content=content;}

  public SocketReader(String host,int port,EncodedContent content) throws Exception{
    this(host,port,3);
    this.content=content;}

  public final void run() {
    try {
      switch (mode){
        case 1: pumpToOutput();
        break;
        case 2: pumpToTwoOutputs();
        break;
        case 3: readAllBytes();
        break;
        case 5:{
          byte[] bytes=readAllBytes();
          output.write(bytes,0,bytesCopied);
          output.flush();}}}
    catch (Exception err) {}
    closeQuietly();}

  private final void pumpToOutput() throws Exception {
    int len;
    byte[] cbuf=new byte[32768];
    while ((len=input.read(cbuf,0,32768))!=-1){
      bytesCopied+=len;
      output.write(cbuf,0,len);}
    output.flush();}

  private final void pumpToTwoOutputs() throws Exception {
    byte[] cbuf = new byte[ 32768 ];
    int len;
    while ((len=input.read(cbuf,0,32768))!=-1){
      bytesCopied+=len;
      // A failing stream is skipped for that chunk, so the other stream keeps receiving data.
      try {output.write(cbuf,0,len);}
      catch (Exception e) {}
      try {secondOutput.write(cbuf,0,len);}
      catch (Exception e) {}}
    output.flush();
    secondOutput.flush();}

  private final byte[] readAllBytes() throws Exception {
    byte[] array=new byte[32768];
    int size,len=32768,dest=32768;
    while((size=input.read(array,bytesCopied,dest))!=-1){
      bytesCopied+=size;
      // Full buffer doubles: after 32768 bytes it grows to 65536, and the next read may fill 32768
      // more.
      if (bytesCopied==len){
        byte[] temp=new byte[2*bytesCopied];
        System.arraycopy(array,0,temp,0,bytesCopied);
        array=temp;
        len=bytesCopied*2;}
      dest=len-bytesCopied;}
    // Trims to the exact count, for example 40000 bytes out of a 65536-byte array.
    if (len!=bytesCopied){
      byte[] temp=new byte[bytesCopied];
      System.arraycopy(array,0,temp,0,bytesCopied);
      array=temp;}
    content.setContent(array);
    return array;}

  private final void closeQuietly(){
    try {if (input!=null) input.close();}
    catch (Exception e){}
    try {if (socket!=null) socket.close();}
    catch (Exception e) {}
    socket=null;}

}
