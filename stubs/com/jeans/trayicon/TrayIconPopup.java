/*
 * Stand-in for the Windows tray icon library (no registry serves it): only the members the program
 * calls. A tray popup menu, or a submenu when it has a name; it holds items, separators and
 * submenus in order.
 */
package com.jeans.trayicon;

import java.util.ArrayList;

public class TrayIconPopup
{
	public String name;
	public ArrayList items = new ArrayList();

	public TrayIconPopup()
	{
	}

	public TrayIconPopup(String name)
	{
		this.name = name;
	}

	public void addMenuItem(Object item)
	{
		this.items.add(item);
	}
}
