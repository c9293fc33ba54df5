/*
 * Answers every tray window-message callback with the constant 4321.
 */
package unnamed;

import com.jeans.trayicon.TrayIconCallback;

public class TrayCallback implements TrayIconCallback
{

	public TrayCallback(TrayIconMenu owner) { }


	public final int callback(int p) { return 4321; }

}
