/*
 * A setup page for showing a tray icon and starting hidden, with a boxed info text. Its
 * description, labels and tooltip ids differ on Mac. showIconCheck goes through actionPerformed,
 * which refreshes the enabled states and then owner.options' dirty state. autoHideCheck reports
 * straight to the shared changeListener. loadSettings and saveSettings map the two boxes to
 * showTrayIcon and startHidden.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextPane;

public class TaskBarPanel extends SetupPage implements ActionListener
{
	public final GeneralPanel owner;

	public JCheckBox showIconCheck;
	public JCheckBox autoHideCheck;

	public LabeledPanel panel;
	public JTextPane infoText;

//	construction/destruction

	public TaskBarPanel(final GeneralPanel owner)
	{
		super(owner);

		this.owner = owner;
	}

//  implementation of the 'ActionListener' interface

	public final void	actionPerformed(final ActionEvent e)
	{
		// Every event here comes from showIconCheck, the only control registered with this page.
		updateState();
		owner.options.updateDirtyState();
	}

	public final void	buildComponents()
	{
		showIconCheck = new JCheckBox();

		showIconCheck.addActionListener(this);

		showIconCheck.setOpaque(false);
		showIconCheck.setVerticalTextPosition(JCheckBox.TOP);

		autoHideCheck = new JCheckBox();

		// No other control depends on autoHideCheck, so it needs no updateState call and uses the
		// shared listener directly.
		autoHideCheck.addActionListener(owner.options.changeListener);

		autoHideCheck.setOpaque(false);
		autoHideCheck.setVerticalTextPosition(JCheckBox.TOP);

		infoText = super.createTextPane(false, 0, 0);

		final CellConstraints builder = new CellConstraints();

		final FormLayout panelLayout = new FormLayout(
			"p:grow", "p");

		panel = new LabeledPanel(panelLayout);

		panel.add(infoText, builder.xy(1, 1));

		// The first 10dlu column exists only to indent autoHideCheck.
		final FormLayout contentLayout = new FormLayout(
			"10dlu, p:grow", "p, p, 3dlu, p, 10dlu, p");

		contentPanel.setLayout(contentLayout);

		contentPanel.add(descriptionPane, builder.xyw(1, 1, 2));

		contentPanel.add(showIconCheck, builder.xyw(1, 2, 2));

		// autoHideCheck sits in column 2 only, so it is indented 10dlu under showIconCheck, which
		// spans both columns.
		contentPanel.add(autoHideCheck, builder.xy(2, 4));

		contentPanel.add(panel, builder.xyw(1, 6, 2));
	}

	public final void	saveSettings(final BrowserSettings settings)
	{
		settings.showTrayIcon = showIconCheck.isSelected();
		settings.startHidden = autoHideCheck.isSelected();
	}

	public final void	loadSettings(final BrowserSettings settings)
	{
		showIconCheck.setSelected(settings.showTrayIcon);
		autoHideCheck.setSelected(settings.startHidden);

		// setSelected fires no ActionEvent, so the enabled states must be refreshed here
		// explicitly after loading.
		updateState();
	}

	public final boolean isModified(final BrowserSettings settings)
	{
		final BrowserSettings current = AppState.settings;

		// The result is true when either flag differs from AppState.settings, and it is also kept
		// in changed.
		return changed = ((current.showTrayIcon != settings.showTrayIcon) || (current.startHidden != settings.startHidden));
	}

	public final void	updateTexts()
	{
		// On Mac, other text ids are chosen for the description, the icon check box and the info
		// text.
		setFieldText(descriptionPane, PlatformFlags.isMac ? 304 : 305);

		setButtonText(showIconCheck, PlatformFlags.isMac ? 302 : 303);
		setButtonText(autoHideCheck, 301);

		panel.setTitleKeys(333, 333);

		setFieldText(infoText, PlatformFlags.isMac ? 299 : 300);
	}

	private void updateState()
	{
		// Both boxes can be used only when BrowserSettings.trayAvailable is set and isWindows or
		// isMac is true. autoHideCheck also needs showIconCheck to be selected.
		final boolean enabled = BrowserSettings.trayAvailable && (PlatformFlags.isWindows || PlatformFlags.isMac);

		showIconCheck.setEnabled(enabled);
		// For example, with trayAvailable on Windows and showIconCheck cleared, showIconCheck
		// stays enabled and autoHideCheck is disabled. autoHideCheck keeps its selection, which
		// saveSettings still stores.
		autoHideCheck.setEnabled(enabled && showIconCheck.isSelected());
	}

	public final int getTooltipId()
	{
		return PlatformFlags.isMac ? 307 : 308;
	}

	public final int getLabelId()
	{
		return 306;
	}

	public final String getPageKey()
	{
		return "taskBar";
	}
}
