/*
 * List model ordered by a comparator; insertUnique binary-searches for an item and inserts it at
 * its sorted position, returning that index, or returns -1 when an equal item exists. The search
 * relies on the list already being sorted by the same comparator.
 */
package unnamed;

import java.util.Comparator;
import java.util.List;

public class SortedListModel
extends AbstractItemListModel
{
	public Comparator comparator;

	public SortedListModel(List items, Comparator comparator)
	{
		super(0);

		this.comparator = comparator;
		super.setItems(items);
	}

	private final int binarySearch(Object item)
	{
		int lo;
		int hi;
		int mid;
		int c;
		Object midVal;

		lo = 0;
		hi = this.items.size() - 1;

		while(lo <= hi)
		{
			mid = lo + hi >> 1;
			midVal = this.items.get(mid);
			c = this.comparator.compare(midVal, item);
			if(c < 0)
			{
				lo = mid + 1;
			}
			else if(c > 0)
			{
				hi = mid - 1;
			}
			else
			{
				// Found an equal item
				return mid;
			}
		}
		// Not found: encode the insertion point
		return -(lo + 1);
	}

	public final int insertUnique(Object item)
	{
		int i;

		i = binarySearch(item);
		if(i < 0)
		{
			// Insert the new item
			i = -i - 1;

			this.items.add(i, item);
			super.fireIntervalAdded(i, i);
			return i;
		}
		return -1;
		// Ignore existing items
	}
}
