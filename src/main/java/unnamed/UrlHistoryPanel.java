/*
 * A setup page with two titled groups of check boxes. The online group pairs onlineCheck and
 * notFoundCheck with link texts. The offline group holds offlineCheck with cacheCheck and
 * historyCheck indented beneath it. A note panel follows, and a hint panel is added when
 * isFeatureEnabled is false. Only offlineCheck routes through actionPerformed, where selecting it
 * disables the two boxes under it; every other box reports to owner.options.changeListener.
 * isFeatureEnabled decides both the layout and whether any box can be used.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextPane;

public class UrlHistoryPanel extends SetupPage implements ActionListener, BrowserDefaults
{
	public final GeneralPanel owner;

	public LabeledPanel onlinePanel;
	public LabeledPanel offlinePanel;

	public JCheckBox onlineCheck;
	public JCheckBox offlineCheck;
	public JCheckBox cacheCheck;
	public JCheckBox historyCheck;

	public JCheckBox notFoundCheck;

	public JTextPane onlineText;
	public JTextPane offlineText;
	public JTextPane notFoundText;

	public LabeledPanel notePanel;
	public JTextPane notePane;

	public LabeledPanel hintPanel;
	public JTextPane hintPane;

//	construction/destruction

	public UrlHistoryPanel(final GeneralPanel owner)
	{
		super(owner);

		this.owner = owner;
	}

//  implementation of the 'ActionListener' interface

	public final void	actionPerformed(final ActionEvent e)
	{
		final Object source = e.getSource();

		// offlineCheck is the only control registered with this listener. Events from any other
		// source are ignored.
		if (offlineCheck == source)
		{
			updateState();
			owner.options.updateDirtyState();
		}
	}

	public final void	buildComponents()
	{
		onlineCheck = new JCheckBox();

		onlineCheck.addActionListener(owner.options.changeListener);

		onlineCheck.setOpaque(false);

		onlineText = super.createTextPane(true, 0, 0);

		notFoundCheck = new JCheckBox();

		notFoundCheck.addActionListener(owner.options.changeListener);

		notFoundCheck.setOpaque(false);

		notFoundText = super.createTextPane(true, 0, 0);

		offlineCheck = new JCheckBox();

		offlineCheck.addActionListener(this);

		offlineCheck.setOpaque(false);

		cacheCheck = new JCheckBox();

		cacheCheck.addActionListener(owner.options.changeListener);

		cacheCheck.setOpaque(false);

		historyCheck = new JCheckBox();

		historyCheck.addActionListener(owner.options.changeListener);

		historyCheck.setOpaque(false);

		offlineText = super.createTextPane(true, 0, 0);
		notePane = super.createTextPane(false, 0, 0);
		hintPane = super.createTextPane(false, 0, 0);

		final CellConstraints builder = new CellConstraints();

		// Column group {1, 3} gives the check box column and the right-aligned link text column
		// the same width.
		final FormLayout onlineLayout = new FormLayout(
			"p, 3dlu, r:p:grow", "p, 3dlu, p");
		onlineLayout.setColumnGroups(new int[][] {{1, 3}});

		onlinePanel = new LabeledPanel(onlineLayout);

		onlinePanel.add(onlineCheck, builder.xy(1, 1));
		onlinePanel.add(onlineText, builder.xy(3, 1));

		onlinePanel.add(notFoundCheck, builder.xy(1, 3));
		onlinePanel.add(notFoundText, builder.xy(3, 3));

		// cacheCheck and historyCheck sit in column 2, behind the 10dlu first column, while
		// offlineCheck spans columns 1 and 2. Row group {1, 3, 5} gives the three check rows equal
		// height.
		final FormLayout offlineLayout = new FormLayout(
			"10dlu, p, 3dlu, r:p:grow", "p, 3dlu, p, 3dlu, p");
		offlineLayout.setRowGroups(new int[][] {{1, 3, 5}});

		offlinePanel = new LabeledPanel(offlineLayout);

		offlinePanel.add(offlineCheck, builder.xyw(1, 1, 2));
		offlinePanel.add(offlineText, builder.xy(4, 1));

		offlinePanel.add(cacheCheck, builder.xy(2, 3));
		offlinePanel.add(historyCheck, builder.xy(2, 5));

		final FormLayout historyLayout = new FormLayout(
			"p:grow", "p");

		notePanel = new LabeledPanel(historyLayout);

		notePanel.add(notePane, builder.xy(1, 1));

		final FormLayout clearLayout = new FormLayout(
			"p:grow", "p");

		hintPanel = new LabeledPanel(clearLayout);

		hintPanel.add(hintPane, builder.xy(1, 1));

		// The rows hold the description, the online group, a 10dlu gap, the offline group, a 15dlu
		// gap and the note panel.
		final FormLayout contentLayout = new FormLayout(
			"p:grow", "p, p, 10dlu, p, 15dlu, p");

		contentPanel.setLayout(contentLayout);

		contentPanel.add(descriptionPane, builder.xy(1, 1));

		contentPanel.add(onlinePanel, builder.xy(1, 2));
		contentPanel.add(offlinePanel, builder.xy(1, 4));
		contentPanel.add(notePanel, builder.xy(1, 6));

		// When isFeatureEnabled is false, three rows are appended (a 15dlu gap, a content row, a
		// 3dlu trailing gap), so hintPanel lands in row 8. Every control in both groups is also
		// disabled.
		if (!isFeatureEnabled())
		{
			contentLayout.appendRow(new RowSpec("15dlu"));
			contentLayout.appendRow(new RowSpec("p"));
			contentLayout.appendRow(new RowSpec("3dlu"));

			contentPanel.add(hintPanel, builder.xy(1, 8));

			// Each group panel and each of its children is disabled one by one.
			onlinePanel.setEnabled(false);

			onlineCheck.setEnabled(false);
			onlineText.setEnabled(false);
			notFoundCheck.setEnabled(false);
			notFoundText.setEnabled(false);

			offlinePanel.setEnabled(false);

			offlineCheck.setEnabled(false);
			offlineText.setEnabled(false);
			cacheCheck.setEnabled(false);
			historyCheck.setEnabled(false);
		}
	}

	public final void	saveSettings(final BrowserSettings settings)
	{
		settings.logOnline = onlineCheck.isSelected();

		settings.logOffline = offlineCheck.isSelected();
		settings.compressData = cacheCheck.isSelected();
		// historyCheck is stored in useSecureProxy and cacheCheck in compressData. loadSettings
		// uses the same pairing, so the two methods must change together.
		settings.useSecureProxy = historyCheck.isSelected();

		settings.logFileNotFound = notFoundCheck.isSelected();
	}

	public final void	loadSettings(final BrowserSettings settings)
	{
		onlineCheck.setSelected(settings.logOnline);

		offlineCheck.setSelected(settings.logOffline);
		cacheCheck.setSelected(settings.compressData);
		historyCheck.setSelected(settings.useSecureProxy);

		notFoundCheck.setSelected(settings.logFileNotFound);

		// setSelected fires no ActionEvent, so the offline-dependent enabled states are refreshed
		// here after loading.
		updateState();
	}

	public final boolean isModified(final BrowserSettings settings)
	{
		final BrowserSettings current = AppState.settings;

		// True if any of the five stored flags differs from the application's current settings;
		// the result is also kept in changed.
		return changed = ((current.logOnline != settings.logOnline) || (current.logOffline != settings.logOffline) || (current.compressData != settings.compressData) || (current.useSecureProxy != settings.useSecureProxy) || (current.logFileNotFound != settings.logFileNotFound));
	}

	public final void	updateTexts()
	{
		setFieldText(descriptionPane, 349);

		onlinePanel.setTitleKeys(348, 348);

		setButtonText(onlineCheck, 347);
		// All three link panes use format id 341 and differ only in the page address passed in.
		onlineText.setText(HtmlPages.formatSingle(341, "http://history.example/WebAssistant/history/online.html"));

		setButtonText(notFoundCheck, 346);
		notFoundText.setText(HtmlPages.formatSingle(341, "http://history.example/WebAssistant/history/fileNotFound.html"));

		offlinePanel.setTitleKeys(345, 345);

		setButtonText(offlineCheck, 344);
		setButtonText(cacheCheck, 343);
		setButtonText(historyCheck, 342);
		offlineText.setText(HtmlPages.formatSingle(341, "http://history.example/WebAssistant/history/offline.html"));

		notePanel.setTitleKeys(333, 333);

		setFieldText(notePane, 340);

		hintPanel.setTitleKeys(356, 356);

		setFieldText(hintPane, 355);
	}

	private void updateState()
	{
		// Does nothing when the feature is off, so the boxes stay disabled as buildComponents left
		// them.
		if (isFeatureEnabled())
		{
			// For example, when offlineCheck is selected, cacheCheck and historyCheck become
			// disabled. Their selections are kept and still saved by saveSettings.
			final boolean enabled = !offlineCheck.isSelected();

			historyCheck.setEnabled(enabled);
			cacheCheck.setEnabled(enabled);
		}
	}

	public final boolean isFeatureEnabled()
	{
		// The returned flag comes directly from LicenseManager.restrictedFeatures.
		return LicenseManager.restrictedFeatures;
	}

	/**
	 * This getter and the two that follow return fixed values for this page: the tooltip id, the
	 * label id and the page key.
	 */
	public final int getTooltipId()
	{
		return 351;
	}

	public final int getLabelId()
	{
		return 350;
	}

	public final String getPageKey()
	{
		return "urlHistory";
	}
}
