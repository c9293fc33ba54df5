/*
 * Runs the local listening socket. The constructor binds a static ServerSocket to the configured
 * proxy host and port with a backlog of 100. run accepts connections in a loop and hands each to
 * its own handler thread. A bind failure is shown in a dialog instead of thrown, and the field is
 * then not assigned. closeServer, also called from finalize, closes the shared socket, which ends
 * the accept loop.
 */
package unnamed;

import java.net.InetAddress;
import java.net.ServerSocket;

public class ServerThread extends Thread
{
  public static ServerSocket serverSocket;

  public ServerThread()
  {
    super("");

    try
    {
      serverSocket = new ServerSocket(AppState.settings.proxyPort, 100,
          InetAddress.getByName(AppState.settings.proxyHost));
      return;
    }
    catch (Throwable error)
    {
      String message;

      if (error != null)
      {
        int nameStart;

        // The message is the simple class name with any Exception or Error suffix removed,
        // followed by the exception text. Example: java.net.BindException with "Address already in
        // use" gives "Bind: Address already in use".
        if ((nameStart = (message = error.getClass().toString()).lastIndexOf('.') + 1) > 0)
        {
          int suffixStart;

          if ((suffixStart = message.lastIndexOf("Exception")) == -1) suffixStart = message.lastIndexOf("Error");

          message = nameStart < suffixStart ? message.substring(nameStart, suffixStart) : message.substring(nameStart);
        }

        message = new StringBuffer(100).append(message).append(": ").append(error.getMessage()).toString();
      }
      else
      {
        message = "";
      }

      try
      {
        if (serverSocket != null) serverSocket.close();
      }
      catch (Exception closeError)
      {
      }

      // The dialog receives the message, host and port, so the user sees which address failed to
      // bind.
      new AboutDialog(AppState.mainFrame, 629, new String[]{message, AppState.settings.proxyHost, Integer.toString(AppState.settings.proxyPort)}, true);
    }
  }

  public static void closeServer()
  {
    try
    {
      if (serverSocket == null) return;
      serverSocket.close();
      return;
    }
    catch (Exception e)
    {
    }
  }

  public void finalize()
    throws Throwable
  {
    closeServer();
  }

  public final void run()
  {
    HtmlPages.logMessage(HtmlPages.formatSingle(628, new StringBuffer(20).append(AppState.settings.proxyHost).append(':').append(AppState.settings.proxyPort).toString()));

    // License flag 8 sends every connection to the evaluation handler. Both loops end when the socket
    // is closed or was never bound; any other failed accept is ignored.
    if (LicenseManager.hasFlag(8))
    {
      do
      {
        try
        {
          new EvaluationConnection(serverSocket.accept()).start();
        }
        catch (Exception e)
        {
          if (serverSocket == null || serverSocket.isClosed()) return;
        }
      }
      while (true);
    }

    while (true)
    {
      try
      {
        new ClientHandler(serverSocket.accept()).start();
      }
      catch (Exception e)
      {
        if (serverSocket == null || serverSocket.isClosed()) return;
      }
    }
  }
}
