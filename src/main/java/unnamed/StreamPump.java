/*
 * Copies one stream to another on its own thread in 32 KB chunks, flushing after each write. It
 * stops at end of input or at the first read or write error. Both streams are closed when copying
 * ends, however it ends.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamPump extends Thread
{
  public InputStream input;
  public OutputStream output;

  public StreamPump(InputStream input, OutputStream output)
  {
    super("");

    this.input = input;
    this.output = output;
  }

  public final void run()
  {
    byte[] buffer = new byte[32768];
    try
    {
      do
      {
        try
        {
          int count;

          if ((count = this.input.read(buffer, 0, buffer.length)) == -1) break;
          this.output.write(buffer, 0, count);
          this.output.flush();
        }
        catch (Exception e)
        {
          break;
        }
      }
      while (true);
    }
    finally
    {
      try
      {
        if (this.input != null) this.input.close();
      }
      catch (Exception e)
      {
      }

      try
      {
        if (this.output != null) this.output.close();
      }
      catch (Exception e)
      {
      }
    }
  }
}
