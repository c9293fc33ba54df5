/*
 * Stand-in for the Windows tray icon library (no registry serves it): only the members the program
 * calls. The callback a running instance registers for messages sent to its window name.
 */
package com.jeans.trayicon;

public interface TrayIconCallback
{
	int callback(int message);
}
