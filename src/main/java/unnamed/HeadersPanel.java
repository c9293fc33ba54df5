package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Request headers page. The user-agent text is stored in userAgentManual with one leading space,
 * and userAgentAdd counts only with a non-empty text.
 */
public class HeadersPanel extends SurfSetPage implements ActionListener
{
	public LabeledPanel refererPanel;
	public LabeledPanel userAgentPanel;
	public LabeledPanel cookiesPanel;
	public JCheckBox refererCheck;
	public JCheckBox userAgentCheck;
	public JTextField userAgentField;
	public JCheckBox cookiesFromServerCheck;
	public JCheckBox cookiesToServerCheck;
	public final HttpSection owner;

	public HeadersPanel(HttpSection owner)
	{
		super(owner);

		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event)
	{
		updateUserAgentFieldState();
		this.owner.options.updateDirtyState();
	}

	public final void buildComponents()
	{
		this.refererCheck = new JCheckBox(null, null);
		this.refererCheck.addActionListener(this.owner.options.changeListener);
		this.refererCheck.setOpaque(false);

		this.userAgentCheck = new JCheckBox(null, null);
		// userAgentCheck uses this panel's listener so userAgentField is enabled or disabled before
		// the dirty state is recomputed. The other boxes go straight to the shared listener.
		this.userAgentCheck.addActionListener(this);
		this.userAgentCheck.setOpaque(false);

		this.userAgentField = new JTextField(10);
		this.userAgentField.getDocument().addDocumentListener(this.owner.options.changeListener);

		this.cookiesFromServerCheck = new JCheckBox(null, null);
		this.cookiesFromServerCheck.addActionListener(this.owner.options.changeListener);
		this.cookiesFromServerCheck.setOpaque(false);

		this.cookiesToServerCheck = new JCheckBox(null, null);
		this.cookiesToServerCheck.addActionListener(this.owner.options.changeListener);
		this.cookiesToServerCheck.setOpaque(false);

		final CellConstraints pos = new CellConstraints();
		final FormLayout layout1 = new FormLayout("p:grow", "p");
		this.refererPanel = new LabeledPanel(layout1);
		this.refererPanel.add(this.refererCheck, pos.xy(1, 1));

		final FormLayout layout2 = new FormLayout("p, 3dlu, p:grow", "p");
		this.userAgentPanel = new LabeledPanel(layout2);
		this.userAgentPanel.add(this.userAgentCheck, pos.xy(1, 1));
		this.userAgentPanel.add(this.userAgentField, pos.xy(3, 1));

		final FormLayout layout3 = new FormLayout("p:grow", "p, 3dlu, p");
		this.cookiesPanel = new LabeledPanel(layout3);
		this.cookiesPanel.add(this.cookiesFromServerCheck, pos.xy(1, 1));
		this.cookiesPanel.add(this.cookiesToServerCheck, pos.xy(1, 3));

		// Rows hold the description, refererPanel, a gap, userAgentPanel, a gap and cookiesPanel.
		final FormLayout layout = new FormLayout("p:grow", "p, p, 10dlu, p, 10dlu, p");
		contentPanel.setLayout(layout);
		contentPanel.add(descriptionPane, pos.xy(1, 1));
		contentPanel.add(this.refererPanel, pos.xy(1, 2));
		contentPanel.add(this.userAgentPanel, pos.xy(1, 4));
		contentPanel.add(this.cookiesPanel, pos.xy(1, 6));
	}

	/**
	 * The field is enabled only while userAgentCheck is ticked, and while disabled it shows
	 * Options.disabledBackground.
	 */
	private final void updateUserAgentFieldState()
	{
		final boolean enable = userAgentCheck.isSelected();
		this.userAgentField.setEnabled(enable);
		this.userAgentField.setBackground((enable) ? Color.WHITE : Options.disabledBackground);
	}

	public final void saveSettings(SurfSettings settings)
	{
		settings.refererOnlyInDomain = this.refererCheck.isSelected();
		// For example, "  extra/1.0 " is stored as " extra/1.0". An empty or blank text stores ""
		// and turns userAgentAdd off, even when the box is ticked.
		final String userAgentText = this.userAgentField.getText().trim();

		if (userAgentText.length() > 0)
		{
			settings.userAgentManual = new StringBuffer(" ").append(userAgentText).toString();
			settings.userAgentAdd = this.userAgentCheck.isSelected();
		}
		else
		{
			settings.userAgentManual = "";
			settings.userAgentAdd = false;
		}

		settings.cookieFromServer = this.cookiesFromServerCheck.isSelected();
		settings.cookieToServer = this.cookiesToServerCheck.isSelected();
	}

	public final void loadSettings(SurfSettings settings)
	{
		this.refererCheck.setSelected(settings.refererOnlyInDomain);
		this.userAgentCheck.setSelected(settings.userAgentAdd);
		// Trimming drops the leading space that saveSettings adds. userAgentManual must not be null
		// here.
		this.userAgentField.setText(settings.userAgentManual.trim());
		this.cookiesFromServerCheck.setSelected(settings.cookieFromServer);
		this.cookiesToServerCheck.setSelected(settings.cookieToServer);
		// setSelected fires no action event, so the user-agent field is set to match by hand.
		updateUserAgentFieldState();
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

		this.refererPanel.setTitleKeys(400, 399);
		super.setButtonText(this.refererCheck, 398);

		this.userAgentPanel.setTitleKeys(397, 396);
		super.setTextAndTip(this.userAgentCheck, 395, 394);

		this.cookiesPanel.setTitleKeys(393, 392);
		super.setButtonText(this.cookiesFromServerCheck, 391);
		super.setButtonText(this.cookiesToServerCheck, 390);
	}

	public final int getTooltipId()
	{
		return 403;
	}

	public final String toString()
	{
		return HtmlPages.getStringDefault(404);
	}

	public final int getLabelId()
	{
		return 402;
	}
}
