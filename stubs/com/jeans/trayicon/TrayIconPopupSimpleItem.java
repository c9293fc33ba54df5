/*
 * Stand-in for the Windows tray icon library (no registry serves it): only the members the program
 * calls. A tray menu item: its text, whether it can be chosen, and the listeners that choosing it
 * calls.
 */
package com.jeans.trayicon;

import java.awt.event.ActionListener;
import java.util.ArrayList;

public class TrayIconPopupSimpleItem
{
	public String name;
	public boolean enabled = true;
	public ArrayList listeners = new ArrayList();

	public TrayIconPopupSimpleItem(String name)
	{
		this.name = name;
	}

	public void addActionListener(ActionListener listener)
	{
		this.listeners.add(listener);
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
