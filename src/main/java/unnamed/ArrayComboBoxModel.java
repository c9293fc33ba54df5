package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Combo model over a fixed array of entries. Null entries stand for separators and can't be
 * selected.
 */
public class ArrayComboBoxModel
extends AbstractItemListModel
implements ComboBoxModel
{
	public int selectedIndex;

	public ArrayComboBoxModel(int selectedIndex, Object[] entries)
	{
		super.setItems(new ArrayList(Arrays.asList(entries)));
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Null and items not in the list leave the selection unchanged.
	 */
	public final void setSelectedItem(Object item)
	{
		int itemIndex;

		itemIndex = super.indexOf(item);
		if((item != null) && (itemIndex >= 0) && (itemIndex != this.selectedIndex))
		{
			int count;

			this.selectedIndex = itemIndex;
			count = this.listeners.size();
			while(count-- > 0)
			{
				((ListDataListener) this.listeners.get(count)).contentsChanged(
					new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1));
			}
		}
	}

	public final Object getSelectedItem()
	{
		return super.getElementAt(this.selectedIndex);
	}
}
