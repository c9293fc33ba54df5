/*
 * Holds an int bit mask whose bits subclasses test with hasFlag.
 */
package unnamed;

public abstract class MatchFlags
{
  public int flags;

  public MatchFlags(int flags)
  {
    this.flags = flags;
  }

  public final boolean hasFlag(int flag)
  {
    if ((this.flags & flag) != 0) return true;
    return false;
  }
}
