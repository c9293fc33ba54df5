/*
 * Returns the current time in milliseconds, reading it from a network daytime server when possible
 * and from the local clock otherwise.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class NetworkTime
{
  public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss zzzz", Locale.ENGLISH);

  // Reads the time from a daytime (port 13) server, falling back to the local clock
  public static long fetchTime()
  {
    try
    {
      Socket socket;
      BufferedReader reader;
      // Only the first line is read and parsed with dateFormat. Any connection, read or parse
      // failure, including a null line, falls back to System.currentTimeMillis.
      String line = (reader = new BufferedReader(new InputStreamReader((socket = new Socket("ptbtime1.ptb.de", 13)).getInputStream()))).readLine();
      reader.close();
      socket.close();
      return dateFormat.parse(line).getTime();
    }
    catch (Throwable e) {
    }
    return System.currentTimeMillis();
  }
}
