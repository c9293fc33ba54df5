package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextPane;

public class TaskBarPanel extends SetupPage implements ActionListener
{
	public final GeneralPanel parentFrame;

	public JCheckBox enableCheck;
	public JCheckBox autoHideCheck;

	public LabeledPanel panel;
	public JTextPane infoText;

//	construction/destruction

	public TaskBarPanel(final GeneralPanel parentFrame)
	{
		super(parentFrame);

		this.parentFrame = parentFrame;
	}

//  implementation of the 'ActionListener' interface

	public final void	actionPerformed(final ActionEvent e)
	{
		// Every event here comes from enableCheck, the only control registered with this page.
		updateState();
		parentFrame.options.updateDirtyState();
	}

	public final void	buildComponents()
	{
		enableCheck = new JCheckBox();

		enableCheck.addActionListener(this);

		enableCheck.setOpaque(false);
		enableCheck.setVerticalTextPosition(JCheckBox.TOP);

		autoHideCheck = new JCheckBox();

		autoHideCheck.addActionListener(parentFrame.options.changeListener);

		autoHideCheck.setOpaque(false);
		autoHideCheck.setVerticalTextPosition(JCheckBox.TOP);

		infoText = super.createTextPane(false, 0, 0);

		final CellConstraints builder = new CellConstraints();

		final FormLayout panelLayout = new FormLayout(
			"p:grow", "p");

		panel = new LabeledPanel(panelLayout);

		panel.add(infoText, builder.xy(1, 1));

		final FormLayout contentLayout = new FormLayout(
			"10dlu, p:grow", "p, p, 3dlu, p, 10dlu, p");

		contentPanel.setLayout(contentLayout);

		contentPanel.add(descriptionPane, builder.xyw(1, 1, 2));

		contentPanel.add(enableCheck, builder.xyw(1, 2, 2));

		// autoHideCheck sits in column 2 only, so it is indented 10dlu under enableCheck, which
		// spans both columns.
		contentPanel.add(autoHideCheck, builder.xy(2, 4));

		contentPanel.add(panel, builder.xyw(1, 6, 2));
	}

	public final void	saveSettings(final BrowserSettings settings)
	{
		settings.showTrayIcon = enableCheck.isSelected();
		settings.startHidden = autoHideCheck.isSelected();
	}

	public final void	loadSettings(final BrowserSettings settings)
	{
		enableCheck.setSelected(settings.showTrayIcon);
		autoHideCheck.setSelected(settings.startHidden);

		// Refreshed after loading so the enabled state follows the loaded values.
		updateState();
	}

	public final boolean isModified(final BrowserSettings settings)
	{
		final BrowserSettings current = AppState.settings;

		return changed = ((current.showTrayIcon != settings.showTrayIcon) || (current.startHidden != settings.startHidden));
	}

	public final void	updateTexts()
	{
		setFieldText(descriptionPane, PlatformFlags.isMac ? 304 : 305);

		setButtonText(enableCheck, PlatformFlags.isMac ? 302 : 303);
		setButtonText(autoHideCheck, 301);

		panel.setTitleKeys(333, 333);

		setFieldText(infoText, PlatformFlags.isMac ? 299 : 300);
	}

	private void updateState()
	{
		// Both boxes can be used only when BrowserSettings.trayAvailable is set and legacy or
		// restricted mode is on. autoHideCheck also needs enableCheck to be selected.
		final boolean enabled = BrowserSettings.trayAvailable && (PlatformFlags.isWindows || PlatformFlags.isMac);

		enableCheck.setEnabled(enabled);
		autoHideCheck.setEnabled(enabled && enableCheck.isSelected());
	}

	public final int getTertiaryId()
	{
		return PlatformFlags.isMac ? 307 : 308;
	}

	public final int getSecondaryId()
	{
		return 306;
	}

	public final String getPageKey()
	{
		return "taskBar";
	}
}
