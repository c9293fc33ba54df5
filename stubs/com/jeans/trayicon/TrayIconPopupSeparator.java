/*
 * Stand-in for the Windows tray icon library (no registry serves it): only the members the program
 * calls. A separator line in a tray popup.
 */
package com.jeans.trayicon;

public class TrayIconPopupSeparator
{
}
