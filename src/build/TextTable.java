import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPOutputStream;

/**
 * Build step: turns the readable string table (one line per entry: id, TAB, English, TAB, German) into
 * /text.dat as HtmlPages.readStringTable reads it. In the readable file, \n stands for a line break,
 * \t for a tab, \\ for a backslash, and {0} to {9} for the caller's arguments.
 * Run: java src/build/TextTable.java <source> <target>
 */
public class TextTable
{
  public static void main(String[] args) throws Exception
  {
    String[][] table = new String[1000][];
    int count = 0;
    BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(args[0]), "UTF-8"));
    String line;
    while ((line = in.readLine()) != null)
    {
      if (line.length() == 0 || line.startsWith("#"))
      {
        continue;
      }
      String[] parts = line.split("\t", -1);
      int id = Integer.parseInt(parts[0]);
      table[id] = new String[] {unescape(parts[1]), unescape(parts.length > 2 ? parts[2] : parts[1])};
      count = Math.max(count, id + 1);
    }
    in.close();
    File target = new File(args[1]);
    target.getParentFile().mkdirs();
    OutputStream out = new FileOutputStream(target);
    out.write("MM3-WebAssistant Text 5\n".getBytes("ISO-8859-1"));
    Writer gz = new OutputStreamWriter(new GZIPOutputStream(out), "ISO-8859-1");
    gz.write(count + "\n");
    // the reader fills the table from the last index down
    for (int id = count; --id >= 0;)
    {
      String[] pair = table[id] == null ? new String[] {"", ""} : table[id];
      gz.write(pair[0]);
      gz.write(255);
      gz.write(pair[1]);
      gz.write(255);
    }
    gz.close();
  }

  private static String unescape(String s)
  {
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '\\' && i + 1 < s.length())
      {
        char n = s.charAt(++i);
        sb.append(n == 'n' ? '\n' : n == 't' ? '\t' : n);
      }
      else if (c == '{' && i + 2 < s.length() && Character.isDigit(s.charAt(i + 1)) && s.charAt(i + 2) == '}')
      {
        sb.append('\0').append((char) (s.charAt(i + 1) - '0'));
        i += 2;
      }
      else
      {
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
