/*
 * Accepts file names ending in ".surfSet", with case counting; the launcher argument is ignored.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public class SurfSetFilter
  implements FilenameFilter
{
  public SurfSetFilter(Launcher launcher)
  {
  }

  public final boolean accept(File dir, String name)
  {
    if (name.endsWith(".surfSet")) return true;

    return false;
  }
}
