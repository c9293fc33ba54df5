package unnamed;

import java.util.Comparator;

/** Orders SelectableFile items by their sort key. */
public class SortComparator implements Comparator {

  public SortComparator(SelectionHandler handler) { }

  /**
   * Both arguments must be SelectableFile, or a ClassCastException follows; the order is whatever
   * sortKey.compareTo gives.
   */
  public final int compare(Object o1, Object o2) {
    SelectableFile sf1 = (SelectableFile) o1;
    SelectableFile sf2 = (SelectableFile) o2;

    return (sf1.sortKey.compareTo(sf2.sortKey));
  }

  public final boolean equals(Object obj) {
    return true;
  }
}
