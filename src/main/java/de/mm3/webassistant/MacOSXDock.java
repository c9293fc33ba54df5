package de.mm3.webassistant;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import javax.swing.JFrame;

/**
 * The dock hook on the Mac, where it takes the place of the Windows tray icon: a click on the
 * dock icon shows the attached window again. install() fails where the Mac application is
 * missing, and then no instance exists.
 */
public class MacOSXDock extends ApplicationAdapter
{
	private static MacOSXDock instance;

	public JFrame frame;

	public static void install()
	{
		MacOSXDock dock = new MacOSXDock();
		Application.getApplication().addApplicationListener(dock);
		instance = dock;
	}

	public static MacOSXDock getInstance()
	{
		return instance;
	}

	public void attach(JFrame frame)
	{
		this.frame = frame;
	}

	public void handleReOpenApplication(ApplicationEvent event)
	{
		if (this.frame != null)
		{
			this.frame.setState(JFrame.NORMAL);
			this.frame.setVisible(true);
			this.frame.toFront();
		}
	}
}
