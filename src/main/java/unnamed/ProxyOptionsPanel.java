package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Proxy section of the surf settings. The host text is stored in userAgentManual with one leading space,
 * and manual mode counts only with a non-empty host.
 */
public class ProxyOptionsPanel extends ModeSettingsPanel implements ActionListener
{
	public LabeledPanel autoPanel;
	public LabeledPanel manualPanel;
	public LabeledPanel exceptionsPanel;
	public JCheckBox autoCheck;
	public JCheckBox manualCheck;
	public JTextField hostField;
	public JCheckBox bypassCheck;
	public JCheckBox localCheck;
	public final HttpSection owner;

	public ProxyOptionsPanel(HttpSection owner)
	{
		super(owner);

		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event)
	{
		updateHostFieldState();
		this.owner.options.updateDirtyState();
	}

	public final void buildComponents()
	{
		this.autoCheck = new JCheckBox(null, null);
		this.autoCheck.addActionListener(this.owner.options.changeListener);
		this.autoCheck.setOpaque(false);

		this.manualCheck = new JCheckBox(null, null);
		// manualCheck uses this panel's listener so the host field is enabled or disabled before
		// the dirty state is recomputed. The other boxes go straight to the shared listener.
		this.manualCheck.addActionListener(this);
		this.manualCheck.setOpaque(false);

		this.hostField = new JTextField(10);
		this.hostField.getDocument().addDocumentListener(this.owner.options.changeListener);

		this.bypassCheck = new JCheckBox(null, null);
		this.bypassCheck.addActionListener(this.owner.options.changeListener);
		this.bypassCheck.setOpaque(false);

		this.localCheck = new JCheckBox(null, null);
		this.localCheck.addActionListener(this.owner.options.changeListener);
		this.localCheck.setOpaque(false);

		final CellConstraints pos = new CellConstraints();
		final FormLayout layout1 = new FormLayout("p:grow", "p");
		this.autoPanel = new LabeledPanel(layout1);
		this.autoPanel.add(this.autoCheck, pos.xy(1, 1));

		final FormLayout layout2 = new FormLayout("p, 3dlu, p:grow", "p");
		this.manualPanel = new LabeledPanel(layout2);
		this.manualPanel.add(this.manualCheck, pos.xy(1, 1));
		this.manualPanel.add(this.hostField, pos.xy(3, 1));

		final FormLayout layout3 = new FormLayout("p:grow", "p, 3dlu, p");
		this.exceptionsPanel = new LabeledPanel(layout3);
		this.exceptionsPanel.add(this.bypassCheck, pos.xy(1, 1));
		this.exceptionsPanel.add(this.localCheck, pos.xy(1, 3));

		// Rows hold the description, autoPanel, a gap, manualPanel, a gap and exceptionsPanel.
		final FormLayout layout = new FormLayout("p:grow", "p, p, 10dlu, p, 10dlu, p");
		contentPanel.setLayout(layout);
		contentPanel.add(descriptionPane, pos.xy(1, 1));
		contentPanel.add(this.autoPanel, pos.xy(1, 2));
		contentPanel.add(this.manualPanel, pos.xy(1, 4));
		contentPanel.add(this.exceptionsPanel, pos.xy(1, 6));
	}

	/**
	 * The field is enabled only while manual mode is ticked, and while disabled it shows
	 * Options.disabledBackground.
	 */
	private final void updateHostFieldState()
	{
		final boolean enable = manualCheck.isSelected();
		this.hostField.setEnabled(enable);
		this.hostField.setBackground((enable) ? Color.WHITE : Options.disabledBackground);
	}

	public final void saveSettings(SurfSettings settings)
	{
		settings.refererOnlyInDomain = this.autoCheck.isSelected();
		// For example, "  host:8080 " is stored as " host:8080". An empty or blank host stores ""
		// and turns manual mode off, even when the box is ticked.
		final String address = this.hostField.getText().trim();

		if (address.length() > 0)
		{
			settings.userAgentManual = new StringBuffer(" ").append(address).toString();
			settings.userAgentAdd = this.manualCheck.isSelected();
		}
		else
		{
			settings.userAgentManual = "";
			settings.userAgentAdd = false;
		}

		settings.cookieFromServer = this.bypassCheck.isSelected();
		settings.cookieToServer = this.localCheck.isSelected();
	}

	public final void loadSettings(SurfSettings settings)
	{
		this.autoCheck.setSelected(settings.refererOnlyInDomain);
		this.manualCheck.setSelected(settings.userAgentAdd);
		// Trimming drops the leading space that saveSettings adds. userAgentManual must not be null
		// here.
		this.hostField.setText(settings.userAgentManual.trim());
		this.bypassCheck.setSelected(settings.cookieFromServer);
		this.localCheck.setSelected(settings.cookieToServer);
		// setSelected fires no action event, so the host field is set to match by hand.
		updateHostFieldState();
	}

	public final boolean isChanged(SurfSettings settings)
	{
		// The result is also kept in the inherited changed field.
		final SurfSettings compare = ((SurfSetPanel) owner.options).currentSet;
		changed = compare.refererOnlyInDomain != settings.refererOnlyInDomain
			|| compare.userAgentAdd != settings.userAgentAdd
			|| SettingsNode.comparer.stringsDiffer(compare.userAgentManual, settings.userAgentManual)
			|| compare.cookieToServer != settings.cookieToServer
			|| compare.cookieFromServer != settings.cookieFromServer;
		return changed;
	}

	public final void updateTexts()
	{
		// Every platform other than Internet Explorer gets the Firefox configuration page.
		final String proxyConfigurationPage =
			(PlatformFlags.isWindows) ? "internetExplorerWinProxyConfiguration"
			: (PlatformFlags.isMac) ? "firefoxProxyConfiguration"
			: "firefoxProxyConfiguration";
		this.descriptionPane.setText(HtmlPages.formatDefault(401, new String[]
			{
				AppState.urlSite(new StringBuffer(proxyConfigurationPage).append(".html").toString())
			}));

		this.autoPanel.setTitleKeys(400, 399);
		super.setButtonText(this.autoCheck, 398);

		this.manualPanel.setTitleKeys(397, 396);
		super.setTextAndTip(this.manualCheck, 395, 394);

		this.exceptionsPanel.setTitleKeys(393, 392);
		super.setButtonText(this.bypassCheck, 391);
		super.setButtonText(this.localCheck, 390);
	}

	public final int getTertiaryId()
	{
		return 403;
	}

	public final String toString()
	{
		return HtmlPages.getStringDefault(404);
	}

	public final int getSecondaryId()
	{
		return 402;
	}
}
