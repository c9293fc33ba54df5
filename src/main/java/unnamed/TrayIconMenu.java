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
	public TrayIconPopupCheckItem[] primaryItems;

	public TrayIconPopupCheckItem[] secondaryItems;

	public WebAssistantFrame mainWindow;

	public TrayIconPopup primaryPopup;

	public TrayIconPopup secondaryPopup;

	public TrayIconPopupCheckItem exitItem;

	public Image offlineImage;

	public WindowsTrayIcon trayIcon;

	public TrayIconPopup serverPopup;

	public TrayIconPopupCheckItem[] serverItems;

	public Image onlineImage;

	public TrayIconPopupSimpleItem openItem;

	public TrayIconPopupSimpleItem optionsItem;

	public TrayIconPopupSimpleItem disabledItem;

	public TrayIconPopupSimpleItem refreshItem;


	/**
	 *  Creates the tray icon unless another instance already answers the message
	 */
	public final void initTrayIcon(WebAssistantFrame mainWindow)
	{
		this.mainWindow = mainWindow;
		// -1 means no running instance answered, and only then is a new tray icon created.
		if (WindowsTrayIcon.sendWindowsMessage("MM3-WebAssistant", 1234) == -1L)
		{
			WindowsTrayIcon.initTrayIcon("MM3-WebAssistant");

			try
			{
				offlineImage = Toolkit.getDefaultToolkit().createImage(ImageResources.imageData[26]);
				onlineImage = Toolkit.getDefaultToolkit().createImage(ImageResources.imageData[27]);
				// The icon starts in the offline image; updateMenuStates switches it.
				trayIcon = new WindowsTrayIcon(offlineImage, 16, 16);
				WindowsTrayIcon.setWindowsMessageCallback(new TrayCallback(this));
				openItem = new TrayIconPopupSimpleItem(HtmlPages.getStringDefault(579));
				openItem.addActionListener(mainWindow.mirrorAction);
				optionsItem = new TrayIconPopupSimpleItem(HtmlPages.getStringDefault(364));
				optionsItem.addActionListener(mainWindow.optionsAction);
				disabledItem = new TrayIconPopupSimpleItem(HtmlPages.getStringDefault(526));
				// This item triggers the same refresh action as refreshItem.
				disabledItem.addActionListener(mainWindow.surfSetAction);
				refreshItem = new TrayIconPopupSimpleItem(HtmlPages.getStringDefault(298));
				refreshItem.addActionListener(mainWindow.surfSetAction);

				primaryPopup = new TrayIconPopup(HtmlPages.getStringDefault(297));
				secondaryPopup = new TrayIconPopup(HtmlPages.getStringDefault(296));
				primaryItems = new TrayIconPopupCheckItem[WebAssistantFrame.refreshIntervals.length];
				// Both arrays parallel refreshIntervals. A null interval becomes a separator and
				// leaves null slots, which updateMenuStates skips the same way.
				secondaryItems = new TrayIconPopupCheckItem[primaryItems.length];

				for (int i = 0; i < primaryItems.length; i++)
				{
					RefreshInterval interval;
					if ((interval = WebAssistantFrame.refreshIntervals[i]) != null)
					{
						primaryItems[i] = new TrayIconPopupCheckItem(interval.toString());
						((TrayIconPopupSimpleItem)
								primaryItems[i]).addActionListener(new SelectAction(interval.getValue(), mainWindow.modeCombo));
						primaryPopup.addMenuItem(primaryItems[i]);
						secondaryItems[i] = new TrayIconPopupCheckItem(interval.toString());
						((TrayIconPopupSimpleItem)
								secondaryItems[i]).addActionListener(new SelectAction(interval.getValue(), mainWindow.setCombo));
						secondaryPopup.addMenuItem(secondaryItems[i]);
					}
					else
					{
						primaryPopup.addMenuItem(new TrayIconPopupSeparator());
						secondaryPopup.addMenuItem(new TrayIconPopupSeparator());
					}
				}
				exitItem = new TrayIconPopupCheckItem(HtmlPages.getStringDefault(295));
				((TrayIconPopupSimpleItem) exitItem).addActionListener(mainWindow.surfModeAction);

				trayIcon.addActionListener(new TrayToggleListener(mainWindow));

				buildPopupMenu();
				trayIcon.setVisible(true);
			}
			catch (Exception e)
			{}
		}
	}


	public final void buildPopupMenu()
	{
		// A new popup is built on each call, so the profile list is read again every time.
		TrayIconPopup popup = new TrayIconPopup();

		if (LicenseManager.restrictedFeatures)
		{
			popup.addMenuItem(openItem);
		}
		popup.addMenuItem(optionsItem);

		if (LicenseManager.restrictedFeatures)
		{
			serverPopup = new TrayIconPopup(HtmlPages.getStringDefault(526));
			AbstractItemListModel serverList = AppState.surfSets;
			// Item positions match profile list indexes, which updateMenuStates relies on.
			serverItems = new TrayIconPopupCheckItem[serverList.getSize()];

			for (int i = 0; i < serverItems.length; i++)
			{
				SurfSettings profile = (SurfSettings) serverList.getElementAt(i);
				serverItems[i] = new TrayIconPopupCheckItem(profile.profileName);
				((TrayIconPopupSimpleItem)
						serverItems[i]).addActionListener(new ConnectAction(mainWindow, profile));
				serverPopup.addMenuItem(serverItems[i]);
			}
			serverPopup.addMenuItem(new TrayIconPopupSeparator());
			serverPopup.addMenuItem(refreshItem);

			popup.addMenuItem(serverPopup);
		}
		else
		{
			popup.addMenuItem(disabledItem);
		}

		if (LicenseManager.limitedFeatures)
		{
			popup.addMenuItem(primaryPopup);
			popup.addMenuItem(secondaryPopup);
		}
		popup.addMenuItem(exitItem);

		// Item states are set before the popup is installed.
		updateMenuStates();
		trayIcon.setPopup(popup);
	}


	public final void updateMenuStates()
	{
		optionsItem.setEnabled(mainWindow.optionsAction.isEnabled());

		if (LicenseManager.restrictedFeatures)
		{
			refreshItem.setEnabled(mainWindow.surfSetAction.isEnabled());

			int currentIndex = AppState.surfSets.getSelectedIndex();
			// Only the item at the selected profile index is checked; -1 checks none.
			for (int i = serverItems.length; i-- > 0; )
			{
				serverItems[i].setCheck(i == currentIndex);
			}
		}
		else
		{
			disabledItem.setEnabled(mainWindow.surfSetAction.isEnabled());
		}
		// Whether the scheduler is running drives the interval items, the exit item check, the
		// tooltip and the image.
		boolean enabled = mainWindow.profile.online;

		if (LicenseManager.limitedFeatures)
		{
			long pi = mainWindow.profile.htmlReloadTime;
			long si = mainWindow.profile.gifReloadTime;
			for (int i = 0; i < WebAssistantFrame.refreshIntervals.length; i++)
			{
				RefreshInterval interval;
				if ((interval = WebAssistantFrame.refreshIntervals[i]) != null)
				{
					long intervalValue = interval.getValue();
					primaryItems[i].setCheck(pi == intervalValue);
					secondaryItems[i].setCheck(si == intervalValue);
					((TrayIconPopupSimpleItem) primaryItems[i]).setEnabled(enabled);
					((TrayIconPopupSimpleItem) secondaryItems[i]).setEnabled(enabled);
				}
			}
		}
		// Checked while the scheduler is stopped.
		exitItem.setCheck(!enabled);
		trayIcon.setToolTipText(LicenseManager.restrictedFeatures ?
			new StringBuffer(30)
				.append(HtmlPages.getStringDefault(524))
				.append(": ")
				.append(AppState.currentSurfSet).toString() :
			HtmlPages.getStringDefault(enabled ? 619 : 618)
		);
		// An image update failure leaves the previous image in place.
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
