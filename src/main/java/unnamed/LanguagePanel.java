/*
 * A setup page with two radio buttons that select settings.languageIndex, plus a description and a
 * boxed info text linking to a download page. buildComponents must run first. Each button reports
 * to owner.options.changeListener. loadSettings selects the button at settings.getLanguageIndex(),
 * and saveSettings reads the selected index back. isModified compares that index with
 * AppState.settings and stores the result in changed.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;

public class LanguagePanel extends SetupPage
{
	public final GeneralPanel owner;

	public JRadioButton languageButtons[];
	public LabeledPanel panel;
	public JTextPane infoText;

//	construction/destruction

	public LanguagePanel(final GeneralPanel owner)
	{
		super(owner);

		this.owner = owner;
	}

	public final void	buildComponents()
	{
		// Exactly two buttons are made. loadSettings indexes this array directly, so
		// getLanguageIndex() must return 0 or 1, or the lookup throws
		// ArrayIndexOutOfBoundsException.
		languageButtons = super.createRadioButtons(2);

		languageButtons[0].addActionListener(owner.options.changeListener);
		languageButtons[1].addActionListener(owner.options.changeListener);

		infoText = super.createTextPane(false, 0, 0);

		final CellConstraints builder = new CellConstraints();

		final FormLayout panelLayout = new FormLayout(
			"p:grow", "p");

		panel = new LabeledPanel(panelLayout);

		panel.add(infoText, builder.xy(1, 1));

		final FormLayout contentLayout = new FormLayout(
			"p", "p, p, 3dlu, p, 15dlu, p");
		// Row group {2, 4} gives both radio rows equal height. Row 3 is a 3dlu gap and row 5 a
		// 15dlu gap above the info panel.
		contentLayout.setRowGroups(new int[][] {{2, 4}});

		contentPanel.setLayout(contentLayout);

		contentPanel.add(descriptionPane, builder.xy(1, 1));

		contentPanel.add(languageButtons[0], builder.xy(1, 2));
		contentPanel.add(languageButtons[1], builder.xy(1, 4));

		contentPanel.add(panel, builder.xy(1, 6));
	}

	public final void	saveSettings(final BrowserSettings settings)
	{
		// languageIndex holds the selected button's index, 0 or 1.
		settings.languageIndex = super.getSelectedIndex(languageButtons);
	}

	public final void	loadSettings(final BrowserSettings settings)
	{
		languageButtons[settings.getLanguageIndex()].setSelected(true);
	}

	public final boolean isModified(final BrowserSettings settings)
	{
		return changed = (AppState.settings.languageIndex != settings.languageIndex);
	}

	public final void	updateTexts()
	{
		setFieldText(descriptionPane, 312);

		setButtonText(languageButtons[0], 309);
		setButtonText(languageButtons[1], 310);

		panel.setTitleKeys(333, 333);

		final StringBuffer buffer = new StringBuffer(70);

		// urlSitePath appends the path for download.html to buffer, with its flag set when
		// AppState.hasLocalDocs() is false. The result fills text id 311.
		AppState.urlSitePath(buffer, !AppState.hasLocalDocs(), "download.html");

		infoText.setText(HtmlPages.formatSingle(311, buffer.toString()));
	}

	public final int getTooltipId()
	{
		return 314;
	}

	public final int getLabelId()
	{
		return 313;
	}

	public final String getPageKey()
	{
		return "language";
	}
}
