/*
 * Stand-in for the Windows tray icon library (no registry serves it): only the members the program
 * calls. There is no native tray here: the icon keeps its image, tooltip, popup and visibility,
 * and window messages reach the callback that an instance of this program registered under the
 * window name in this process.
 */
package com.jeans.trayicon;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

public class WindowsTrayIcon
{
	public static HashMap windows = new HashMap();
	public static String windowName;

	public Image image;
	public String toolTip;
	public TrayIconPopup popup;
	public boolean visible;
	public ArrayList listeners = new ArrayList();

	public WindowsTrayIcon(Image image, int width, int height)
	{
		this.image = image;
	}

	/**
	 * Returns the answer of the callback registered under the window name, or -1 when no window
	 * of that name is there.
	 */
	public static int sendWindowsMessage(String name, int message)
	{
		TrayIconCallback callback = (TrayIconCallback) windows.get(name);
		return (callback == null) ? -1 : callback.callback(message);
	}

	public static void initTrayIcon(String name)
	{
		windowName = name;
	}

	public static void setWindowsMessageCallback(TrayIconCallback callback)
	{
		windows.put(windowName, callback);
	}

	public static void cleanUp()
	{
		if (windowName != null)
		{
			windows.remove(windowName);
			windowName = null;
		}
	}

	public void setImage(Image image, int width, int height)
	{
		this.image = image;
	}

	public void addActionListener(ActionListener listener)
	{
		this.listeners.add(listener);
	}

	public void setPopup(TrayIconPopup popup)
	{
		this.popup = popup;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public void setToolTipText(String text)
	{
		this.toolTip = text;
	}
}
