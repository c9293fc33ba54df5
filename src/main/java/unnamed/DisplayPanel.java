/*
 * Settings page with three check boxes for the status panel, traffic log and server frame flags of
 * BrowserSettings, a note panel and, depending on isFeatureEnabled, a hint panel. buildComponents
 * must run first, since it creates every control that loadSettings, saveSettings and updateTexts
 * touch. Each box reports clicks to owner.options.changeListener. loadSettings and saveSettings
 * copy the three flags between the boxes and a settings object, and isModified checks such an
 * object against AppState.settings.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.JCheckBox;
import javax.swing.JTextPane;

public class DisplayPanel extends SetupPage
{
	/**
	 * Kept as the GeneralPanel type so buildComponents can reach owner.options.changeListener.
	 */
	public final GeneralPanel owner;

	public JCheckBox protocolWindowCheck;
	public JCheckBox statusPanelCheck;
	public JCheckBox trafficLogCheck;

	public LabeledPanel notePanel;
	public JTextPane notePane;

	public LabeledPanel hintPanel;
	public JTextPane hintPane;

//	construction/destruction

	public DisplayPanel(final GeneralPanel owner)
	{
		super(owner);

		this.owner = owner;
	}

	public final void	buildComponents()
	{
		statusPanelCheck = new JCheckBox();

		// All three boxes report clicks to the one shared owner.options.changeListener.
		statusPanelCheck.addActionListener(owner.options.changeListener);

		statusPanelCheck.setOpaque(false);
		statusPanelCheck.setVerticalTextPosition(JCheckBox.TOP);

		trafficLogCheck = new JCheckBox();

		trafficLogCheck.addActionListener(owner.options.changeListener);

		trafficLogCheck.setOpaque(false);
		trafficLogCheck.setVerticalTextPosition(JCheckBox.TOP);

		protocolWindowCheck = new JCheckBox();

		protocolWindowCheck.addActionListener(owner.options.changeListener);

		protocolWindowCheck.setOpaque(false);
		protocolWindowCheck.setVerticalTextPosition(JCheckBox.TOP);

		notePane = super.createTextPane(false, 0, 0);
		hintPane = super.createTextPane(false, 0, 0);

		// One CellConstraints serves every add below, because each xy call resets it and
		// FormLayout keeps its own copy of the constraints when a component is added.
		final CellConstraints builder = new CellConstraints();

		final FormLayout leftLayout = new FormLayout(
			"p:grow", "p");

		notePanel = new LabeledPanel(leftLayout);

		notePanel.add(notePane, builder.xy(1, 1));

		final FormLayout rightLayout = new FormLayout(
			"p:grow", "p");

		hintPanel = new LabeledPanel(rightLayout);

		hintPanel.add(hintPane, builder.xy(1, 1));

		// Row 1 holds the description and rows 2, 4 and 6 the boxes, with 3dlu gaps between them.
		// Row 7 is a 15dlu gap and row 8 holds notePanel.
		final FormLayout contentLayout = new FormLayout(
			"p", "p, p, 3dlu, p, 3dlu, p, 15dlu, p");
		// The row group gives the three box rows the same height.
		contentLayout.setRowGroups(new int[][] {{2, 4, 6}});

		contentPanel.setLayout(contentLayout);

		contentPanel.add(descriptionPane, builder.xy(1, 1));

		contentPanel.add(statusPanelCheck, builder.xy(1, 2));
		contentPanel.add(trafficLogCheck, builder.xy(1, 4));
		contentPanel.add(protocolWindowCheck, builder.xy(1, 6));

		contentPanel.add(notePanel, builder.xy(1, 8));

		// When isFeatureEnabled is false, three rows are appended (a 15dlu gap, a content row, a
		// 3dlu trailing gap), so hintPanel fits in row 10. All three boxes are disabled, but they
		// still load and save their values.
		if (!isFeatureEnabled())
		{
			contentLayout.appendRow(new RowSpec("15dlu"));
			contentLayout.appendRow(new RowSpec("p"));
			contentLayout.appendRow(new RowSpec("3dlu"));

			contentPanel.add(hintPanel, builder.xy(1, 10));

			statusPanelCheck.setEnabled(false);
			trafficLogCheck.setEnabled(false);
			protocolWindowCheck.setEnabled(false);
		}
	}

	public final void	saveSettings(final BrowserSettings settings)
	{
		settings.showStatusPanel = statusPanelCheck.isSelected();
		settings.showTrafficLog = trafficLogCheck.isSelected();
		// protocolWindowCheck maps to showServerFrame, here and in loadSettings.
		settings.showServerFrame = protocolWindowCheck.isSelected();
	}

	public final void	loadSettings(final BrowserSettings settings)
	{
		statusPanelCheck.setSelected(settings.showStatusPanel);
		trafficLogCheck.setSelected(settings.showTrafficLog);
		protocolWindowCheck.setSelected(settings.showServerFrame);
	}

	public final boolean isModified(final BrowserSettings settings)
	{
		// The reference is AppState.settings, and the argument holds the values to compare with
		// it, such as those filled in by saveSettings.
		final BrowserSettings current = AppState.settings;

		// True when any of the three flags differs from the application's current settings; the
		// result is also stored in changed.
		return changed = ((current.showStatusPanel != settings.showStatusPanel) || (current.showTrafficLog != settings.showTrafficLog) || (current.showServerFrame != settings.showServerFrame));
	}

	public final void	updateTexts()
	{
		setFieldText(descriptionPane, 358);

		setButtonText(statusPanelCheck, 354);
		setButtonText(trafficLogCheck, 353);
		setButtonText(protocolWindowCheck, 352);

		// notePanel passes key 333 for both arguments. hintPanel and hintPane get their texts even
		// when hintPanel was not added to the layout.
		notePanel.setTitleKeys(333, 333);

		setFieldText(notePane, 357);

		hintPanel.setTitleKeys(356, 356);

		setFieldText(hintPane, 355);
	}

	/**
	 * Returns LicenseManager.limitedFeatures, and buildComponents adds hintPanel and disables the
	 * boxes when this is false.
	 */
	public final boolean isFeatureEnabled()
	{
		return LicenseManager.limitedFeatures;
	}

	public final int getTooltipId()
	{
		return 360;
	}

	public final int getLabelId()
	{
		return 359;
	}
}
