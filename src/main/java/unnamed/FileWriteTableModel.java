/*
 * Presents a list of FlaggedFile entries as a two-column Swing table: an editable Boolean "Write"
 * column and a read-only "Path" column showing each item's text. Ticking a row clears the flag on
 * the last flagged row found and flags the ticked one, then asks the Options object to update its
 * dirty state. Changes reach registered TableModelListeners as row insert, row delete or cell
 * update events, in registration order.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Table of files, one of which can be flagged for writing.
 */
public class FileWriteTableModel
implements TableModel
{
	/**
	 * Items are cast to FlaggedFile when read or edited, except when setValueAt appends a value as
	 * a new row.
	 */
	public List items;
	public transient ArrayList listeners = new ArrayList();
	/**
	 * Set only by the two-argument constructor; used each time a row gets flagged.
	 */
	public Options options;

	public FileWriteTableModel(List items)
	{
		this.items = items;
	}

	public FileWriteTableModel(List items, Options options)
	{
		this(items);
		this.options = options;
	}

	/**
	 * Fires removal of the old rows before the list changes, then insertion of the new ones; an
	 * empty list fires nothing.
	 */
	public final void setItems(List items)
	{
		if((this.items != null) && (this.items.size() > 0))
		{
			fireRowsDeleted(0, this.items.size() - 1);
		}

		this.items = items;

		if((this.items != null) && (this.items.size() > 0))
		{
			fireRowsInserted(0, this.items.size() - 1);
		}
	}

	public final int getRowCount()
	{
		if(this.items == null)
		{
			return 0;
		}
		return this.items.size();
	}

	public final int getColumnCount()
	{
		return 2;
	}

	public final String getColumnName(int columnIndex)
	{
		if(columnIndex == 0)
		{
			return "Write";
		}
		return "Path";
	}

	/**
	 * Turns a missing class into an error instead of a checked exception, so callers need no try
	 * block.
	 */
	public static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Filled lazily by getColumnClass and shared by all instances.
	 */
	public static Class booleanClass;
	public static Class stringClass;

	public final Class getColumnClass(int columnIndex)
	{
		if(columnIndex == 0)
		{
			if(booleanClass == null)
			{
				booleanClass = classForName("java.lang.Boolean");
			}
			return booleanClass;
		}

		if(stringClass == null)
		{
			stringClass = classForName("java.lang.String");
		}
		return stringClass;
	}

	public final Object getItem(int itemIndex)
	{
		return this.items.get(itemIndex);
	}

	public final void addTableModelListener(TableModelListener listener)
	{
		this.listeners.add(listener);
	}

	public final void fireCellUpdated(int rowIndex, int columnIndex)
	{
		fireEvent(new TableModelEvent(this, rowIndex, rowIndex, columnIndex));
	}

	private final void fireEvent(TableModelEvent event)
	{
		int count;

		count = this.listeners.size();
		if(count > 0)
		{
			for(int i = 0; i < count; i++)
			{
				((TableModelListener) this.listeners.get(i)).tableChanged(event);
			}
		}
	}

	public final void fireRowsDeleted(int firstRowIndex, int lastRowIndex)
	{
		// Column -1 is TableModelEvent.ALL_COLUMNS; the last argument -1 is the DELETE type, and 1
		// in fireRowsInserted is INSERT.
		fireEvent(new TableModelEvent(this, firstRowIndex, lastRowIndex, -1, -1));
	}

	public final void fireRowsInserted(int firstRowIndex, int lastRowIndex)
	{
		fireEvent(new TableModelEvent(this, firstRowIndex, lastRowIndex, -1, 1));
	}

	public final void removeTableModelListener(TableModelListener listener)
	{
		this.listeners.remove(listener);
	}

	public final void removeItem(int itemIndex)
	{
		this.items.remove(itemIndex);

		fireRowsDeleted(itemIndex, itemIndex);
	}

	public final boolean isCellEditable(int rowIndex, int columnIndex)
	{
		if(columnIndex == 0)
		{
			return true;
		}
		return false;
	}

	public final void setValueAt(Object value, int rowIndex, int columnIndex)
	{
		FlaggedFile item;

		// A row outside the table appends value as a new row whatever the column; with 3 items,
		// row -1 or 3 adds at index 3 and fires an insert for 3..3.
		if((rowIndex < 0) || (rowIndex >= this.items.size()))
		{
			// Append new item
			this.items.add(value);
			fireRowsInserted(this.items.size() - 1, this.items.size() - 1);
		}
		else
		{
			item = (FlaggedFile) this.items.get(rowIndex);
			if(columnIndex == 0)
			{
				// Unticking changes nothing in the item, yet the cell update below still fires.
				if(((Boolean) value).booleanValue())
				{
					// Uncheck the previously flagged item
					for(int i = this.items.size(); i-- > 0;)
					{
						FlaggedFile other;

						other = (FlaggedFile) this.items.get(i);
						if(other.flagged)
						{
							other.flagged = false;
							fireCellUpdated(i, 0);
							break;
						}
					}

					item.flagged = true;
					// Notify the options of the newly flagged file
					this.options.updateDirtyState();
				}
			}
			else
			{
				// Column 1 edits replace the item's file.
				item.file = (File) value;
			}

			fireCellUpdated(rowIndex, columnIndex);
		}
	}

	public final Object getValueAt(int rowIndex, int columnIndex)
	{
		FlaggedFile item;

		if((this.items != null) && (rowIndex >= 0) && (rowIndex < this.items.size()))
		{
			item = (FlaggedFile) this.items.get(rowIndex);
			if(columnIndex == 0)
			{
				// Column 0 shows the flag; any other column shows the item's toString text as the
				// path.
				return new Boolean(item.flagged);
			}
			return item.toString();
		}
		return null;
	}
}
