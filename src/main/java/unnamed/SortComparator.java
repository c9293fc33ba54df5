package unnamed;

import java.util.Comparator;

/** Orders SelectableFile items by their file path. */
public class SortComparator implements Comparator {

  public SortComparator(CacheArchivePanel handler) { }

  /**
   * Both arguments must be SelectableFile, or a ClassCastException follows; the order is whatever
   * File.compareTo gives.
   */
  public final int compare(Object o1, Object o2) {
    SelectableFile sf1 = (SelectableFile) o1;
    SelectableFile sf2 = (SelectableFile) o2;

    return (sf1.file.compareTo(sf2.file));
  }

  public final boolean equals(Object obj) {
    return true;
  }
}
