/*
 * Stand-in for the Windows tray icon library (no registry serves it): only the members the program
 * calls. A tray menu item with a check mark.
 */
package com.jeans.trayicon;

public class TrayIconPopupCheckItem extends TrayIconPopupSimpleItem
{
	public boolean checked;

	public TrayIconPopupCheckItem(String name)
	{
		super(name);
	}

	public void setCheck(boolean checked)
	{
		this.checked = checked;
	}
}
