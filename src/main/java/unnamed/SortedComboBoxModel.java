/*
 * Combo box model over SurfSettings items kept in sorted order, plus a selected index.
 * createNamedSet picks a name no item's text already uses, renames a clone of the given settings
 * or builds new ones, and inserts the result at the position a binary search finds. Selection
 * changes only when the item is found in the list; unknown items leave it as is.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;

public class SortedComboBoxModel
extends AbstractItemListModel
implements ComboBoxModel
{
	public int selectedIndex;

	public SortedComboBoxModel()
	{
		this(new ArrayList(), 0);
	}

	public SortedComboBoxModel(List items)
	{
		super(0);

		super.setItems(items);
	}

	public SortedComboBoxModel(List items, int selectedIndex)
	{
		this(items);
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Returns name unchanged if no item has that text, else appends the next free " (n)"; with
	 * "Set" and "Set (1)" present, "Set" yields "Set (2)", and "Set (3)" becomes base "Set" and
	 * tries "Set (4)" first.
	 */
	private final String uniqueName(String name)
	{
		if(indexOfItem(name) != -1)
		{
			int count;

			count = 0;
			// Continue numbering from an existing "(n)" suffix
			if(name.endsWith(")"))
			{
				int i;

				i = name.lastIndexOf('(');
				// Requiring i > 0 keeps a name starting with "(" whole; an unparsable number
				// leaves name and count 0 as they were.
				if(i > 0)
				{
					String number;

					number = name.substring(i + 1, name.length() - 1);
					try
					{
						count = Integer.parseInt(number);
						name = name.substring(0, i).trim();
					}
					catch(Exception e)
					{
					}
				}
			}
			while(true)
			{
				StringBuffer sb;
				String uniqueName;

				count++;
				sb = new StringBuffer(30);
				sb.append(name).append(" (").append(count).append(")");
				uniqueName = sb.toString();
				if(indexOfItem(uniqueName) == -1)
				{
					name = uniqueName;
					break;
				}
			}
		}
		return name;
	}

	public final SurfSettings createNamedSet(SurfSettings surfSettings, Object itemName)
	{
		String name;

		// A null or blank name falls back to the default.
		if((itemName == null) || ((name = itemName.toString().trim()).length() == 0))
		{
			name = "Surf Set";
		}
		name = uniqueName(name);
		if(surfSettings != null)
		{
			// The given settings object is not renamed; the clone is.
			surfSettings = (SurfSettings) surfSettings.clone();
			surfSettings.setProfileName(name);
		}
		else
		{
			surfSettings = new SurfSettings(name);
		}
		insertSorted(surfSettings);
		return surfSettings;
	}

	public final int indexOfItem(Object item)
	{
		if((this.items != null) && (item != null))
		{
			String name;
			int i;

			name = item.toString();
			i = this.items.size();
			while(i-- > 0)
			{
				if(name.equals(this.items.get(i).toString()))
				{
					return i;
				}
			}
		}
		return -1;
	}

	public void setSelectedItem(Object item)
	{
		int itemIndex;

		itemIndex = super.indexOf(item);
		if(itemIndex >= 0)
		{
			this.selectedIndex = itemIndex;
		}
	}

	public final int getSelectedIndex()
	{
		return this.selectedIndex;
	}

	public Object getSelectedItem()
	{
		// An out-of-range selected index yields null through getElementAt.
		return super.getElementAt(this.selectedIndex);
	}

	public final void insertAt(int index, Object item)
	{
		this.items.add(index, item);

		super.fireIntervalAdded(index, index);
	}

	public final void insertSorted(Object item)
	{
		SurfSettings surfSettings;
		int lo;
		int hi;

		surfSettings = (SurfSettings) item;
		lo = 0;
		hi = super.getSize() - 1;

		while(lo <= hi)
		{
			int mid;
			int c;

			// Parses as (lo + hi) >> 1, because + binds tighter than >>.
			mid = lo + hi >> 1;
			c = ((SurfSettings) super.getElementAt(mid)).compareTo(surfSettings);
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
				// Equal: insert here and stop searching
				lo = mid;
				hi = -1;
			}
		}
		insertAt(lo, item);
	}
}
