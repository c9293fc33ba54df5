/*
 * Accepts SSL connections on a given port and hands each to an HttpRedirectHandler thread until
 * stopped. The running flag is static and so shared by every instance. shutdown or closeSocket on
 * one instance therefore also ends the loop of any other at its next pass.
 */
package unnamed;

import java.net.ServerSocket;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

public class SslServerThread extends Thread
{
  public static boolean running = false;
  public SSLServerSocket serverSocket;

  public SslServerThread(SSLServerSocketFactory factory, int port)
    throws Exception
  {
    super("");

    this.serverSocket = ((SSLServerSocket)factory.createServerSocket(port));

    this.serverSocket.setNeedClientAuth(false);
  }

  public final int getLocalPort()
  {
    if (this.serverSocket != null) return this.serverSocket.getLocalPort();

    return -1;
  }

  public final void run()
  {
    running = true;
    ServerSocket socket = this.serverSocket;

    // The loop exits only once running is cleared. Accept failures, including one caused by
    // closing the socket, are ignored.
    while (running)
    {
      try
      {
        new HttpRedirectHandler(socket.accept())
          .start();
      }
      catch (Exception e)
      {
      }
    }

    closeSocket();
  }

  public final void shutdown()
  {
    running = false;
    stop();
    closeSocket();
  }

  public final void closeSocket()
  {
    running = false;
    try
    {
      if (this.serverSocket == null) return;
      this.serverSocket.close();
      return;
    }
    catch (Exception e)
    {
    }
  }
}
