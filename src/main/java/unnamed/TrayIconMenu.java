/*
 * Creates a tray icon whose popup items trigger the main window's actions. initTrayIcon builds
 * every item once and must succeed before buildPopupMenu or updateMenuStates is called.
 * buildPopupMenu assembles a new popup from those items and the current surf sets, and
 * updateMenuStates syncs checks, enabling, tooltip and image with the main window's state. Both
 * methods test the LicenseManager flags again to choose which items take part.
 */
package unnamed;

import com.jeans.trayicon.TrayIconPopup;
import com.jeans.trayicon.TrayIconPopupCheckItem;
import com.jeans.trayicon.TrayIconPopupSeparator;
import com.jeans.trayicon.TrayIconPopupSimpleItem;
import com.jeans.trayicon.WindowsTrayIcon;

import java.awt.Image;
import java.awt.Toolkit;

/**
 *  System tray icon and popup menu
 */
public class TrayIconMenu
{
	public TrayIconPopupCheckItem[] htmlReloadItems;

	public TrayIconPopupCheckItem[] gifReloadItems;

	public WebAssistantFrame mainWindow;

	public TrayIconPopup htmlReloadPopup;

	public TrayIconPopup gifReloadPopup;

	public TrayIconPopupCheckItem stopItem;

	public Image offlineImage;

	public WindowsTrayIcon trayIcon;

	public TrayIconPopup surfSetPopup;

	public TrayIconPopupCheckItem[] surfSetItems;

	public Image onlineImage;

	public TrayIconPopupSimpleItem mirrorItem;

	public TrayIconPopupSimpleItem optionsItem;

	public TrayIconPopupSimpleItem surfSetsItem;

	public TrayIconPopupSimpleItem refreshItem;


	/**
	 *  Creates the tray icon unless another instance already answers the message
	 */
	public final void initTrayIcon(WebAssistantFrame mainWindow)
	{
		this.mainWindow = mainWindow;
		// A -1 reply means no other window answered the message; any other reply skips creation
		// and leaves every item field null.
		if (WindowsTrayIcon.sendWindowsMessage("MM3-WebAssistant", 1234) == -1L)
		{
			WindowsTrayIcon.initTrayIcon("MM3-WebAssistant");

			try
			{
				offlineImage = Toolkit.getDefaultToolkit().createImage(ImageResources.imageData[26]);
				onlineImage = Toolkit.getDefaultToolkit().createImage(ImageResources.imageData[27]);
				trayIcon = new WindowsTrayIcon(offlineImage, 16, 16);
				WindowsTrayIcon.setWindowsMessageCallback(new TrayCallback(this));
				mirrorItem = new TrayIconPopupSimpleItem(HtmlPages.getStringDefault(579));
				mirrorItem.addActionListener(mainWindow.mirrorAction);
				optionsItem = new TrayIconPopupSimpleItem(HtmlPages.getStringDefault(364));
				optionsItem.addActionListener(mainWindow.optionsAction);
				surfSetsItem = new TrayIconPopupSimpleItem(HtmlPages.getStringDefault(526));
				// This item opens the surf-set editor, as refreshItem does.
				surfSetsItem.addActionListener(mainWindow.surfSetAction);
				refreshItem = new TrayIconPopupSimpleItem(HtmlPages.getStringDefault(298));
				refreshItem.addActionListener(mainWindow.surfSetAction);

				htmlReloadPopup = new TrayIconPopup(HtmlPages.getStringDefault(297));
				gifReloadPopup = new TrayIconPopup(HtmlPages.getStringDefault(296));
				// Both arrays follow refreshIntervals index for index; a null interval adds a
				// separator and leaves that slot null, which updateMenuStates skips.
				htmlReloadItems = new TrayIconPopupCheckItem[WebAssistantFrame.refreshIntervals.length];
				gifReloadItems = new TrayIconPopupCheckItem[htmlReloadItems.length];

				for (int i = 0; i < htmlReloadItems.length; i++)
				{
					RefreshInterval interval;
					if ((interval = WebAssistantFrame.refreshIntervals[i]) != null)
					{
						htmlReloadItems[i] = new TrayIconPopupCheckItem(interval.toString());
						htmlReloadItems[i].addActionListener(new SelectAction(interval.getValue(), mainWindow.htmlReloadCombo));
						htmlReloadPopup.addMenuItem(htmlReloadItems[i]);
						gifReloadItems[i] = new TrayIconPopupCheckItem(interval.toString());
						gifReloadItems[i].addActionListener(new SelectAction(interval.getValue(), mainWindow.gifReloadCombo));
						gifReloadPopup.addMenuItem(gifReloadItems[i]);
					}
					else
					{
						htmlReloadPopup.addMenuItem(new TrayIconPopupSeparator());
						gifReloadPopup.addMenuItem(new TrayIconPopupSeparator());
					}
				}
				stopItem = new TrayIconPopupCheckItem(HtmlPages.getStringDefault(295));
				stopItem.addActionListener(mainWindow.surfModeAction);

				// A click on the tray icon shows or hides the main window.
				trayIcon.addActionListener(new TrayToggleListener(mainWindow));

				// Called only after every item exists, since the popup just reuses them.
				buildPopupMenu();
				trayIcon.setVisible(true);
			}
			catch (Exception e)
			{}
		}
	}


	public final void buildPopupMenu()
	{
		// A new popup is built on each call, so the surf-set submenu lists AppState.surfSets as
		// they are now.
		TrayIconPopup popup = new TrayIconPopup();

		if (LicenseManager.restrictedFeatures)
		{
			popup.addMenuItem(mirrorItem);
		}
		popup.addMenuItem(optionsItem);

		if (LicenseManager.restrictedFeatures)
		{
			surfSetPopup = new TrayIconPopup(HtmlPages.getStringDefault(526));
			AbstractItemListModel surfSets = AppState.surfSets;
			surfSetItems = new TrayIconPopupCheckItem[surfSets.getSize()];

			for (int i = 0; i < surfSetItems.length; i++)
			{
				SurfSettings profile = (SurfSettings) surfSets.getElementAt(i);
				surfSetItems[i] = new TrayIconPopupCheckItem(profile.profileName);
				surfSetItems[i].addActionListener(new SelectProfileAction(mainWindow, profile));
				surfSetPopup.addMenuItem(surfSetItems[i]);
			}
			surfSetPopup.addMenuItem(new TrayIconPopupSeparator());
			surfSetPopup.addMenuItem(refreshItem);

			popup.addMenuItem(surfSetPopup);
		}
		else
		{
			popup.addMenuItem(surfSetsItem);
		}

		if (LicenseManager.limitedFeatures)
		{
			popup.addMenuItem(htmlReloadPopup);
			popup.addMenuItem(gifReloadPopup);
		}
		popup.addMenuItem(stopItem);

		updateMenuStates();
		trayIcon.setPopup(popup);
	}


	public final void updateMenuStates()
	{
		optionsItem.setEnabled(mainWindow.optionsAction.isEnabled());

		if (LicenseManager.restrictedFeatures)
		{
			refreshItem.setEnabled(mainWindow.surfSetAction.isEnabled());

			// Only the item whose index equals the selected index is checked; example: index 2 of
			// four checks item 2 alone, and -1 checks none.
			int currentIndex = AppState.surfSets.getSelectedIndex();
			for (int i = surfSetItems.length; i-- > 0; )
			{
				surfSetItems[i].setCheck(i == currentIndex);
			}
		}
		else
		{
			surfSetsItem.setEnabled(mainWindow.surfSetAction.isEnabled());
		}
		// Whether the surf set is online drives the interval items, the stop item check, the
		// tooltip and the image.
		boolean enabled = mainWindow.profile.online;

		if (LicenseManager.limitedFeatures)
		{
			// An interval item is checked when its value equals the profile's reload time; with
			// the surf set offline all interval items are disabled.
			long htmlReloadTime = mainWindow.profile.htmlReloadTime;
			long gifReloadTime = mainWindow.profile.gifReloadTime;
			for (int i = 0; i < WebAssistantFrame.refreshIntervals.length; i++)
			{
				RefreshInterval interval;
				if ((interval = WebAssistantFrame.refreshIntervals[i]) != null)
				{
					long intervalValue = interval.getValue();
					htmlReloadItems[i].setCheck(htmlReloadTime == intervalValue);
					gifReloadItems[i].setCheck(gifReloadTime == intervalValue);
					htmlReloadItems[i].setEnabled(enabled);
					gifReloadItems[i].setEnabled(enabled);
				}
			}
		}
		// Checked while offline.
		stopItem.setCheck(!enabled);
		// With restrictedFeatures the tooltip is a label, a colon and the current surf set;
		// otherwise it is one of two texts chosen by the online state.
		trayIcon.setToolTipText(LicenseManager.restrictedFeatures ?
			new StringBuffer(30)
				.append(HtmlPages.getStringDefault(524))
				.append(": ")
				.append(AppState.currentSurfSet).toString() :
			HtmlPages.getStringDefault(enabled ? 619 : 618)
		);
		try
		{
			trayIcon.setImage(enabled ? onlineImage : offlineImage, 16, 16);
		}
		catch (Exception e) { }
	}


	public final void removeTrayIcon()
	{
		WindowsTrayIcon.cleanUp();
	}

}
