package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.JCheckBox;
import javax.swing.JTextPane;

/**
 * Page of three independent check boxes. None depends on another, so all three report to the
 * controller's shared change listener and no state refresh is needed.
 */
public class NotificationPanel extends SetupPage
{
	public final GeneralPanel parentFrame;

	public JCheckBox balloonCheck;
	public JCheckBox popupCheck;
	public JCheckBox sortCheck;

	public LabeledPanel leftPanel;
	public JTextPane leftText;

	public LabeledPanel rightPanel;
	public JTextPane rightText;

//	construction/destruction

	public NotificationPanel(final GeneralPanel parentFrame)
	{
		super(parentFrame);

		this.parentFrame = parentFrame;
	}

	public final void	buildComponents()
	{
		popupCheck = new JCheckBox();

		popupCheck.addActionListener(parentFrame.options.changeListener);

		popupCheck.setOpaque(false);
		popupCheck.setVerticalTextPosition(JCheckBox.TOP);

		sortCheck = new JCheckBox();

		sortCheck.addActionListener(parentFrame.options.changeListener);

		sortCheck.setOpaque(false);
		sortCheck.setVerticalTextPosition(JCheckBox.TOP);

		balloonCheck = new JCheckBox();

		balloonCheck.addActionListener(parentFrame.options.changeListener);

		balloonCheck.setOpaque(false);
		balloonCheck.setVerticalTextPosition(JCheckBox.TOP);

		leftText = super.createTextPane(false, 0, 0);
		rightText = super.createTextPane(false, 0, 0);

		final CellConstraints builder = new CellConstraints();

		final FormLayout leftLayout = new FormLayout(
			"p:grow", "p");

		leftPanel = new LabeledPanel(leftLayout);

		leftPanel.add(leftText, builder.xy(1, 1));

		final FormLayout rightLayout = new FormLayout(
			"p:grow", "p");

		rightPanel = new LabeledPanel(rightLayout);

		rightPanel.add(rightText, builder.xy(1, 1));

		final FormLayout contentLayout = new FormLayout(
			"p", "p, p, 3dlu, p, 3dlu, p, 15dlu, p");
		contentLayout.setRowGroups(new int[][] {{2, 4, 6}});

		contentPanel.setLayout(contentLayout);

		contentPanel.add(descriptionPane, builder.xy(1, 1));

		contentPanel.add(popupCheck, builder.xy(1, 2));
		contentPanel.add(sortCheck, builder.xy(1, 4));
		contentPanel.add(balloonCheck, builder.xy(1, 6));

		contentPanel.add(leftPanel, builder.xy(1, 8));

		// When isFeatureEnabled is false, three rows are appended (a 15dlu gap, a content row, a
		// 3dlu trailing gap), so rightPanel fits in row 10. All three boxes are disabled, but they
		// still load and save their values.
		if (!isFeatureEnabled())
		{
			contentLayout.appendRow(new RowSpec("15dlu"));
			contentLayout.appendRow(new RowSpec("p"));
			contentLayout.appendRow(new RowSpec("3dlu"));

			contentPanel.add(rightPanel, builder.xy(1, 10));

			popupCheck.setEnabled(false);
			sortCheck.setEnabled(false);
			balloonCheck.setEnabled(false);
		}
	}

	public final void	saveSettings(final BrowserSettings settings)
	{
		settings.showStatusPanel = popupCheck.isSelected();
		settings.showTrafficLog = sortCheck.isSelected();
		settings.showServerFrame = balloonCheck.isSelected();
	}

	public final void	loadSettings(final BrowserSettings settings)
	{
		popupCheck.setSelected(settings.showStatusPanel);
		sortCheck.setSelected(settings.showTrafficLog);
		// Nothing follows loading, because no control here depends on another.
		balloonCheck.setSelected(settings.showServerFrame);
	}

	public final boolean isModified(final BrowserSettings settings)
	{
		final BrowserSettings current = AppState.settings;

		// True when any of the three flags differs from the application's current settings; the
		// result is also stored in changed.
		return changed = ((current.showStatusPanel != settings.showStatusPanel) || (current.showTrafficLog != settings.showTrafficLog) || (current.showServerFrame != settings.showServerFrame));
	}

	public final void	updateTexts()
	{
		setFieldText(descriptionPane, 358);

		setButtonText(popupCheck, 354);
		setButtonText(sortCheck, 353);
		setButtonText(balloonCheck, 352);

		leftPanel.setTitleKeys(333, 333);

		setFieldText(leftText, 357);

		rightPanel.setTitleKeys(356, 356);

		setFieldText(rightText, 355);
	}

	public final boolean isFeatureEnabled()
	{
		return LicenseManager.limitedFeatures;
	}

	public final int getTertiaryId()
	{
		return 360;
	}

	public final int getSecondaryId()
	{
		return 359;
	}
}
