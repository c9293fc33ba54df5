/*
 * A setup page that edits the external browser path, whether a start page opens, and the start
 * page address, moving these values between Swing controls and a BrowserSettings object.
 * buildComponents creates the controls and lays them out. It must run before loadSettings,
 * saveSettings, updateTexts or actionPerformed, which all read the fields it fills. Text edits,
 * the check box and the browse button each report to owner.options so it can refresh its dirty
 * state. isModified compares a settings object with AppState.settings and records the result in
 * changed.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class BrowserPanel extends SetupPage implements ActionListener
{
	/**
	 * Gives access to owner.options, which supplies the shared change listener, the parent for the
	 * file dialog and updateDirtyState.
	 */
	public final GeneralPanel owner;

	public JLabel pathLabel;
	public JLabel startPageLabel;

	public JTextField pathField;
	public JTextField startPageField;

	public JCheckBox startPageCheck;

	public JButton browseButton;

//	construction/destruction

	public BrowserPanel(final GeneralPanel owner)
	{
		super(owner);

		this.owner = owner;
	}

//  implementation of the 'ActionListener' interface

	public final void	actionPerformed(final ActionEvent e)
	{
		// Events come from browseButton or startPageCheck; any source other than the button is
		// handled as the check box.
		final Object source = e.getSource();

		if (browseButton == source)
		{
			final JFileChooser chooser = new JFileChooser();

			try
			{
				// The chooser starts in the folder typed in pathField. Any exception here is
				// swallowed, so the chooser keeps its own starting directory.
				chooser.setCurrentDirectory(new File(pathField.getText().trim()));
			}
			catch (final Exception ex)
			{
				//	just use the default
			}

			chooser.setDialogTitle(HtmlPages.getStringDefault(317));
			chooser.setDialogType(JFileChooser.OPEN_DIALOG);
			// Exactly one entry can be picked, and it may be a file or a directory.
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			chooser.setMultiSelectionEnabled(false);

			// Only an approved choice replaces pathField's text, so cancelling leaves the typed
			// path unchanged.
			if (chooser.showOpenDialog(owner.options) == JFileChooser.APPROVE_OPTION)
			{
				pathField.setText(chooser.getSelectedFile().toString());
			}
		}
		else
		{
			updateState();
		}

		// Runs after every event, including a cancelled browse, so owner.options always re-checks
		// whether anything differs.
		owner.options.updateDirtyState();
	}

	public final void	buildComponents()
	{
		pathField = new JTextField(10);

		// Typing in either text field goes straight to the shared changeListener. The check box
		// and the browse button go through actionPerformed instead.
		pathField.getDocument().addDocumentListener(owner.options.changeListener);

		pathLabel = new JLabel();

		pathLabel.setForeground(Color.black);
		pathLabel.addMouseListener(new FocusGrabber(pathField));

		browseButton = new JButton();

		browseButton.addActionListener(this);

		browseButton.setOpaque(false);

		startPageCheck = new JCheckBox();

		startPageCheck.addActionListener(this);

		startPageCheck.setOpaque(false);

		startPageField = new JTextField(10);

		startPageField.getDocument().addDocumentListener(owner.options.changeListener);

		startPageLabel = new JLabel();

		startPageLabel.setForeground(Color.black);
		startPageLabel.addMouseListener(new FocusGrabber(startPageField));

		// The columns hold a label, a growing field and the browse button. The rows hold the
		// description, the path row, a 10dlu gap, the check box, a 2dlu gap and the start page
		// row. Row group {2, 4, 6} gives the three control rows equal height.
		final FormLayout panelLayout = new FormLayout(
			"p, 4dlu, p:grow, 4dlu, p:none", "p, p, 10dlu, p, 2dlu, p");
		panelLayout.setRowGroups(new int[][] {{2, 4, 6}});

		contentPanel.setLayout(panelLayout);

		final CellConstraints builder = new CellConstraints();

		contentPanel.add(descriptionPane, builder.xyw(1, 1, 5));

		contentPanel.add(pathLabel, builder.xy(1, 2));
		contentPanel.add(pathField, builder.xy(3, 2));
		contentPanel.add(browseButton, builder.xy(5, 2));

		contentPanel.add(startPageCheck, builder.xyw(1, 4, 5));

		contentPanel.add(startPageLabel, builder.xy(1, 6));
		contentPanel.add(startPageField, builder.xyw(3, 6, 3));

		// With PlatformFlags.isMac the path cannot be edited or browsed, but it is still loaded and
		// saved.
		if (PlatformFlags.isMac)
		{
			pathField.setEditable(false);
			pathField.setBackground(Options.disabledBackground);

			browseButton.setEnabled(false);
		}
	}

	public final void	saveSettings(final BrowserSettings settings)
	{
		final String pathText = pathField.getText().trim();

		// Blank or whitespace-only entries are stored as null. loadSettings turns null back into
		// "", so an empty field stays empty after saving and loading.
		settings.browserPath = (pathText.length() > 0) ? pathText : null;
		settings.openStartPage = startPageCheck.isSelected();

		final String homeText = startPageField.getText().trim();

		settings.homeUrl = (homeText.length() > 0) ? homeText : null;
	}

	public final void	loadSettings(final BrowserSettings settings)
	{
		startPageCheck.setSelected(settings.openStartPage);

		pathField.setText((settings.browserPath != null) ? settings.browserPath : "");
		startPageField.setText((settings.homeUrl != null) ? settings.homeUrl : "");

		// Refreshed after loading so startPageField's enabled state follows the loaded check box.
		updateState();
	}

	public final boolean isModified(final BrowserSettings settings)
	{
		final BrowserSettings current = AppState.settings;

		// The two strings are compared with SettingsNode.comparer.stringsDiffer and the flag with
		// !=. The combined result is both kept in changed and returned.
		return changed = (SettingsNode.comparer.stringsDiffer(current.browserPath, settings.browserPath) || (current.openStartPage != settings.openStartPage) || SettingsNode.comparer.stringsDiffer(current.homeUrl, settings.homeUrl));
	}

	public final void	updateTexts()
	{
		// Text id 321 is filled with four documentation links built by AppState.
		descriptionPane.setText(HtmlPages.formatDefault(321, new String[] {AppState.urlDoc("Proxy-Offline-Browser.html"), AppState.getAltDocPath("mainMenu.html"), AppState.urlDoc("news.html"), AppState.urlDoc("contact.html")}));

		setTextAndTip(pathLabel, 319, 322);

		pathField.setToolTipText(HtmlPages.getStringDefault(322));

		setButtonText(browseButton, 318);
		setTextAndTip(startPageCheck, 316, 320);

		setTextAndTip(startPageLabel, 315, 320);

		startPageField.setToolTipText(HtmlPages.getStringDefault(320));
	}

	private void updateState()
	{
		final boolean selected = startPageCheck.isSelected();

		startPageField.setEnabled(selected);
		startPageField.setBackground(selected ? Color.WHITE : Options.disabledBackground);
		startPageLabel.setEnabled(selected);
	}

	public final String rewriteUrl(final String url)
	{
		// Any URL containing "contact.html" is rewritten to "contact@" followed by
		// AppState.getDomain(). Every other URL gives null.
		if (url.indexOf("contact.html") != -1)
		{
			return new StringBuffer(25).append("contact@").append(AppState.getDomain()).toString();
		}

		return null;
	}

	/**
	 * This getter and the two that follow return fixed values for this page: the tooltip id, the
	 * label id and the page key.
	 */
	public final int getTooltipId()
	{
		return 323;
	}

	public final int getLabelId()
	{
		return 322;
	}

	public final String getPageKey()
	{
		return "browser";
	}
}
