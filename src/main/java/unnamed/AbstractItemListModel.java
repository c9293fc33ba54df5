/*
 * Holds a list of items behind a Swing ListModel and tells registered ListDataListeners when items
 * are added or removed. Subclasses install or replace the list through setItems, which first
 * clears the old contents and fires a removal, then adopts the new list and fires one insertion
 * covering all its indices. A null list reads as empty: size 0, index -1 and element null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public abstract class AbstractItemListModel
implements ListModel
{
	/**
	 * Kept out of serialization by the transient modifier, so a deserialized model starts with no
	 * listeners.
	 */
	public transient ArrayList listeners = new ArrayList();
	public List items;

	public AbstractItemListModel()
	{
	}

	public AbstractItemListModel(int unused)
	{
		this();
	}

	public final void addListDataListener(ListDataListener listener)
	{
		this.listeners.add(listener);
	}

	public final void removeListDataListener(ListDataListener listener)
	{
		this.listeners.remove(listener);
	}

	public final void fireIntervalAdded(int startIndex, int endIndex)
	{
		int count;

		if((count = this.listeners.size()) > 0)
		{
			ListDataEvent ev;

			ev = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, startIndex, endIndex);
			// Walks from the last registered listener to the first, so the most recently added
			// listener hears the event first.
			while(count-- > 0)
			{
				((ListDataListener) this.listeners.get(count)).intervalAdded(ev);
			}
		}
	}

	public final void fireIntervalRemoved(int startIndex, int endIndex)
	{
		int count;

		if((count = this.listeners.size()) > 0)
		{
			ListDataEvent ev;

			ev = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, startIndex, endIndex);
			while(count-- > 0)
			{
				((ListDataListener) this.listeners.get(count)).intervalRemoved(ev);
			}
		}
	}

	public final boolean removeItemAt(int itemIndex)
	{
		if(this.items != null)
		{
			// An out-of-range index makes List.remove throw, so no event fires in that case.
			this.items.remove(itemIndex);
			fireIntervalRemoved(itemIndex, itemIndex);
			return true;
		}
		return false;
	}

	public final int getSize()
	{
		if(this.items != null)
		{
			return this.items.size();
		}
		return 0;
	}

	public final int indexOf(Object item)
	{
		if(this.items != null)
		{
			return this.items.indexOf(item);
		}
		return -1;
	}

	public final Object getElementAt(int index)
	{
		if((this.items != null) && (index >= 0) && (index < this.items.size()))
		{
			return this.items.get(index);
		}
		return null;
	}

	public final void clearItems()
	{
		int i;

		// Example: with three items the removal event covers indices 0 to 2; an empty or null list
		// fires nothing.
		i = (this.items == null) ? 0 : this.items.size();
		if(i > 0)
		{
			this.items.clear();
			fireIntervalRemoved(0, i - 1);
		}
	}

	public final List getItems()
	{
		return this.items;
	}

	public final void setItems(List items)
	{
		// The previous list object is emptied in place, not just detached, before the new one is
		// assigned.
		clearItems();
		this.items = items;
		if(items != null && items.size() > 0)
		{
			fireIntervalAdded(0, items.size() - 1);
		}
	}
}
