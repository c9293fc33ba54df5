package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class ProxyServerPanel extends SetupPage implements BrowserDefaults
{
	public final GeneralPanel owner;

	public JLabel hostLabel;
	public JLabel portLabel;

	public JTextField hostField;
	public JTextField portField;

	public LabeledPanel notePanel;
	public JTextPane notePane;

	public LabeledPanel hintPanel;
	public JTextPane hintPane;

//	construction/destruction

	public ProxyServerPanel(final GeneralPanel owner)
	{
		super(owner);

		this.owner = owner;
	}

	public final void	buildComponents()
	{
		hostField = new JTextField(15);

		hostField.getDocument().addDocumentListener(owner.options.changeListener);

		hostLabel = new JLabel();

		hostLabel.setForeground(Color.BLACK);
		hostLabel.addMouseListener(new FocusGrabber(hostField));

		portField = new JTextField(5);

		// The listener is added after setDocument because it attaches to whatever document is in
		// place at that moment. Swapping the document later would drop it.
		portField.setDocument(new DigitsDocument(AppState.settings.proxyPort));

		portField.getDocument().addDocumentListener(owner.options.changeListener);

		portLabel = new JLabel();

		portLabel.setForeground(Color.black);
		portLabel.addMouseListener(new FocusGrabber(portField));

		notePane = super.createTextPane(false, 0, 0);
		hintPane = super.createTextPane(false, 0, 0);

		final CellConstraints builder = new CellConstraints();

		final FormLayout hostLayout = new FormLayout(
			"p:grow", "p");

		notePanel = new LabeledPanel(hostLayout);

		notePanel.add(notePane, builder.xy(1, 1));

		final FormLayout portLayout = new FormLayout(
			"p:grow", "p");

		hintPanel = new LabeledPanel(portLayout);

		hintPanel.add(hintPane, builder.xy(1, 1));

		// The columns hold the host label, the growing host field, the port label and the port
		// field. The rows hold the description, the field row, a 15dlu gap and the note panel.
		final FormLayout contentLayout = new FormLayout(
			"p, 3dlu, p:grow, 4dlu, p, 3dlu, p:none", "p, p, 15dlu, p");

		contentPanel.setLayout(contentLayout);

		contentPanel.add(descriptionPane, builder.xyw(1, 1, 7));

		contentPanel.add(hostLabel, builder.xy(1, 2));
		contentPanel.add(hostField, builder.xy(3, 2));

		contentPanel.add(portLabel, builder.xy(5, 2));
		contentPanel.add(portField, builder.xy(7, 2));

		// row is the next content row. notePanel takes row 4. In the standard edition the 15dlu
		// gap at row 5 is skipped and hintPanel goes to row 6.
		int row = 4;

		contentPanel.add(notePanel, builder.xyw(1, row++, 7));

		// The host controls are disabled here, but saveSettings still reads hostField, so the
		// loaded host keeps being saved unchanged.
		if (LicenseManager.standardEdition)
		{
			++row;

			contentLayout.appendRow(new RowSpec("15dlu"));
			contentLayout.appendRow(new RowSpec("p"));
			contentLayout.appendRow(new RowSpec("3dlu"));

			contentPanel.add(hintPanel, builder.xyw(1, row++, 7));

			hostLabel.setEnabled(false);
			hostField.setEnabled(false);

			hostField.setOpaque(false);
		}
	}

	public final void	saveSettings(final BrowserSettings settings)
	{
		settings.proxyHost = hostField.getText().trim();

		if (settings.proxyHost.length() == 0)
		{
			settings.proxyHost = "127.0.0.1";
		}

		// 8080 is the fallback passed to the port document when it reads its number.
		settings.proxyPort = ((DigitsDocument)portField.getDocument()).getValueOrDefault(8080);
	}

	public final void	loadSettings(final BrowserSettings settings)
	{
		hostField.setText(settings.proxyHost);

		((DigitsDocument)portField.getDocument()).setValue(settings.proxyPort);
	}

	public final boolean isModified(final BrowserSettings settings)
	{
		final BrowserSettings current = AppState.settings;

		// Host strings go through SettingsNode.comparer.stringsDiffer and ports through !=. The
		// outcome is also stored in changed.
		return changed = (SettingsNode.comparer.stringsDiffer(current.proxyHost, settings.proxyHost) || (current.proxyPort != settings.proxyPort));
	}

	public final void	updateTexts()
	{
		setFieldText(descriptionPane, 337);

		setTextAndTip(hostLabel, 335, 338);
		setTextAndTip(portLabel, 334, 338);

		notePanel.setTitleKeys(333, 333);

		setFieldText(notePane, 336);

		hintPanel.setTitleKeys(356, 356);

		setFieldText(hintPane, 355);
	}

	public final int getTooltipId()
	{
		return 339;
	}

	public final int getLabelId()
	{
		return 338;
	}

	public final String getPageKey()
	{
		return "proxyServer";
	}
}
