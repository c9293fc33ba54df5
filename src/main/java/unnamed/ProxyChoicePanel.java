package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Wizard page offering up to five choices whose set, order and texts depend on license flags.
 * handleButton turns the selected radio into the ID the wizard acts on.
 */
public class ProxyChoicePanel extends BasePanel
{
	public int selectedValue;
	public JRadioButton ieRadio;
	public JRadioButton firefoxRadio;
	public JRadioButton manualRadio;
	public JRadioButton noProxyRadio;
	public JRadioButton customRadio;
	public JEditorPane introPane;
	public JEditorPane helpPane;
	public JLabel trialLabel;
	public JEditorPane faqPane;
	public JLabel noteLabel;
	public JLabel daysLabel;
	public int daysLeft = Integer.MIN_VALUE;
	public int titleId;
	public int radioTextId;
	public int noDaysTextId;
	public int systemTextId;
	public int faqTextId;
	public int manualTextId;
	public int fieldTextId;

	public ProxyChoicePanel(WizardBase owner, boolean firstRun)
	{
		super(owner);

		// -1 marks a first run and is the only value that allows going back. handleButton returns
		// it for button ID 0.
		this.selectedValue = (firstRun) ? -1 : -2;

		this.ieRadio = new JRadioButton("", false);
		this.firefoxRadio = new JRadioButton("", false);
		this.manualRadio = new JRadioButton("", false);
		this.noProxyRadio = new JRadioButton("", false);
		this.customRadio = new JRadioButton("", false);

		this.ieRadio.setOpaque(false);
		this.firefoxRadio.setOpaque(false);
		this.manualRadio.setOpaque(false);
		this.noProxyRadio.setOpaque(false);
		this.customRadio.setOpaque(false);

		// One group keeps exactly one option selected, and each branch below preselects one of
		// them.
		final ButtonGroup group = new ButtonGroup();
		group.add(this.ieRadio);
		group.add(this.noProxyRadio);
		group.add(this.firefoxRadio);
		group.add(this.manualRadio);
		group.add(this.customRadio);

		this.introPane = super.createHtmlPane();

		this.helpPane = super.createHtmlPane();
		this.helpPane.addHyperlinkListener(new OfflineLinkListener(this));

		this.trialLabel = new JLabel();
		this.faqPane = super.createLinkPane(158);
		this.noteLabel = new JLabel();
		this.daysLabel = new JLabel();

		final CellConstraints pos = new CellConstraints();

		// Each branch sets only the text IDs of the components it adds. The others stay 0;
		// updateText still gives those components text, but they are not on the panel.
		if (LicenseManager.hasFlag(2))
		{
			this.customRadio.setSelected(true);

			if (LicenseManager.edition == 1)
			{
				this.titleId = 157;
				this.radioTextId = 156;
				this.noDaysTextId = 155;
				this.manualTextId = 154;
				this.fieldTextId = 172;
				this.systemTextId = 160;
				this.faqTextId = 159;

				// There are two 10dlu indent columns: radios span columns 2 and 3, and their
				// description sits in column 3, one step further in. The 10dlu rows are gaps
				// between option pairs.
				this.setLayout(new FormLayout("10dlu,10dlu, p",
					"p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p"));

				this.add(this.introPane, pos.xyw(2, 1, 2));
				this.add(this.noProxyRadio, pos.xyw(2, 3, 2));
				this.add(this.daysLabel, pos.xy(3, 4));
				this.add(this.firefoxRadio, pos.xyw(2, 6, 2));
				this.add(this.trialLabel, pos.xy(3, 7));
				this.add(this.manualRadio, pos.xyw(2, 9, 2));
				this.add(this.faqPane, pos.xy(3, 10));
				this.add(this.customRadio, pos.xyw(2, 12, 2));
				this.add(this.noteLabel, pos.xy(3, 13));
			}
			else
			{
				this.titleId = 176;
				this.radioTextId = 175;
				this.noDaysTextId = 174;
				this.systemTextId = 173;
				this.faqTextId = 172;

				this.setLayout(new FormLayout("10dlu,10dlu, p",
					"p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p"));

				this.add(this.introPane, pos.xyw(2, 1, 2));
				this.add(this.noProxyRadio, pos.xyw(2, 3, 2));
				this.add(this.daysLabel, pos.xy(3, 4));
				this.add(this.manualRadio, pos.xyw(2, 6, 2));
				this.add(this.faqPane, pos.xy(3, 7));
				this.add(this.ieRadio, pos.xyw(2, 9, 2));
				this.add(this.helpPane, pos.xy(3, 10));
				this.add(this.customRadio, pos.xyw(2, 12, 2));
				this.add(this.noteLabel, pos.xy(3, 13));
			}
		}
		else if (LicenseManager.hasFlag(16))
		{
			this.ieRadio.setSelected(true);
			this.titleId = (LicenseManager.hasFlag(8)) ? 168 : 167;

			this.radioTextId = 166;
			this.noDaysTextId = 165;
			this.manualTextId = 162;
			this.fieldTextId = 161;

			this.setLayout(new FormLayout("10dlu,10dlu, p",
				"p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p"));

			this.add(this.introPane, pos.xyw(2, 1, 2));

			// Without a company in the license data, the first two options are left out and their
			// rows stay empty.
			if (!LicenseManager.licenseData.hasCompany())
			{
				this.add(this.noProxyRadio, pos.xyw(2, 3, 2));
				this.add(this.daysLabel, pos.xy(3, 4));
				this.add(this.firefoxRadio, pos.xyw(2, 6, 2));
				this.add(this.trialLabel, pos.xy(3, 7));
			}

			this.add(this.ieRadio, pos.xyw(2, 9, 2));
			this.add(this.helpPane, pos.xy(3, 10));
			this.add(this.customRadio, pos.xyw(2, 12, 2));
			this.add(this.noteLabel, pos.xy(3, 13));
		}
		else if (LicenseManager.hasFlag(8))
		{
			this.noProxyRadio.setSelected(true);
			this.radioTextId = 171;

			// Only this branch computes daysLeft. Elsewhere it stays Integer.MIN_VALUE and the
			// days label shows noDaysTextId.
			computeDaysLeft();

			this.setLayout(new FormLayout("10dlu,10dlu, p",
				"p, p, 10dlu, p, p, 10dlu, p, p"));

			this.add(this.noProxyRadio, pos.xyw(2, 1, 2));
			this.add(this.daysLabel, pos.xy(3, 2));
			this.add(this.ieRadio, pos.xyw(2, 4, 2));
			this.add(this.helpPane, pos.xy(3, 5));
			this.add(this.customRadio, pos.xyw(2, 7, 2));
			this.add(this.noteLabel, pos.xy(3, 8));
		}
		else if (LicenseManager.edition == 1)
		{
			this.noProxyRadio.setSelected(true);
			this.radioTextId = 164;
			this.manualTextId = 162;
			this.fieldTextId = 161;
			this.systemTextId = 160;
			this.faqTextId = 159;
			this.setLayout(new FormLayout("10dlu,10dlu, p",
				"p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p"));

			this.add(this.noProxyRadio, pos.xyw(2, 1, 2));
			this.add(this.firefoxRadio, pos.xyw(2, 3, 2));
			this.add(this.trialLabel, pos.xy(3, 4));
			this.add(this.manualRadio, pos.xyw(2, 6, 2));
			this.add(this.faqPane, pos.xy(3, 7));
			this.add(this.customRadio, pos.xyw(2, 9, 2));
			this.add(this.noteLabel, pos.xy(3, 10));
		}
		else
		{
			this.manualRadio.setSelected(true);
			this.systemTextId = 182;
			this.faqTextId = 181;
			this.setLayout(new FormLayout("10dlu,10dlu, p", "p, p, 10dlu, p, p, 10dlu, p, p"));

			this.add(this.manualRadio, pos.xyw(2, 1, 2));
			this.add(this.faqPane, pos.xy(3, 2));
			this.add(this.ieRadio, pos.xyw(2, 4, 2));
			this.add(this.helpPane, pos.xy(3, 5));
			this.add(this.customRadio, pos.xyw(2, 7, 2));
			this.add(this.noteLabel, pos.xy(3, 8));
		}
	}

	public final void focusInitial()
	{
		if (this.noProxyRadio.isSelected())
		{
			this.noProxyRadio.grabFocus();
		}
		else if (this.firefoxRadio.isSelected())
		{
			this.firefoxRadio.grabFocus();
		}
		else if (this.manualRadio.isSelected())
		{
			this.manualRadio.grabFocus();
		}
		else if (this.customRadio.isSelected())
		{
			this.customRadio.grabFocus();
		}
	}

	/**
	 * ID 0 returns the start value. Any other ID maps the selection to a wizard ID: 3 and 4 open
	 * the settings page with useSystemProxy false or true, 13, 14 and 15 are handled by the wizard
	 * itself, and -2 means nothing is selected.
	 */
	public final int handleButton(int ID)
	{
		int result;

		if (0 == ID)
		{
			result = this.selectedValue;
		}
		else
		{
			if (this.ieRadio.isSelected()) result = 15;
			else if (this.firefoxRadio.isSelected()) result = 3;
			else if (this.manualRadio.isSelected()) result = 4;
			else if (this.noProxyRadio.isSelected()) result = 13;
			else if (this.customRadio.isSelected()) result = 14;
			else result = -2;
		}

		return result;
	}

	public final boolean canGoBack()
	{
		return (this.selectedValue == -1);
	}

	public final void updateText()
	{
		// Titles 176 and 157 take the stored email as their argument and 167 takes the edition
		// name; all others are plain text.
		if (this.titleId == 176 || this.titleId == 157)
		{
			introPane.setText(HtmlPages.formatSingle(this.titleId,
				LicenseManager.licenseData.getEmail()));
		}
		else if (this.titleId == 167)
		{
			introPane.setText(HtmlPages.formatSingle(this.titleId,
				LicenseManager.editionName));
		}
		else
		{
			super.setFieldText(this.introPane, this.titleId);
		}

		super.setButtonText(this.ieRadio, 180);
		super.setFieldText(this.helpPane, 179);
		super.setButtonText(this.noProxyRadio, this.radioTextId);

		// Counts above 1 are shown as a number, while 1 or less uses text 169.
		if (this.daysLeft > 1)
		{
			final String temp = Long.toString(this.daysLeft);
			this.daysLabel.setText(HtmlPages.formatSingle(170, temp));
		}
		else
		{
			super.setLabelText(this.daysLabel, (this.daysLeft == Integer.MIN_VALUE) ?
				this.noDaysTextId : 169);
		}

		super.setButtonText(this.firefoxRadio, this.manualTextId);
		super.setLabelText(this.trialLabel, this.fieldTextId);

		super.setButtonText(this.manualRadio, this.systemTextId);

		if (this.faqTextId == 159)
		{
			// The FAQ link points at the "#private" anchor of the FAQ page.
			this.faqPane.setText(HtmlPages.formatSingle(159,
				new StringBuffer().append(owner.getPageUrl("faq")).append("#private").toString()));
		}
		else
		{
			super.setFieldText(this.faqPane, this.faqTextId);
		}

		super.setButtonText(this.customRadio, 178);
		super.setLabelText(this.noteLabel, 177);

		owner.setTitleText(183);
	}

	// Whole days from the end of today until the license update time.
	private final void computeDaysLeft()
	{
		long now = System.currentTimeMillis();

		try
		{
			final Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
			calendar.setLenient(true);

			// Move to 23:59:59.999 today in the default time zone. If this fails, the raw current
			// time is used.
			calendar.setTimeInMillis(now);
			calendar.set(Calendar.MILLISECOND, 999);
			calendar.set(Calendar.SECOND, 59);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.HOUR_OF_DAY, 23);

			now = calendar.getTimeInMillis();
		}
		catch (Exception any) {}

		// Division truncates toward zero, then 1 is added. An update time 2.5 days past the end of
		// today gives 2 + 1 = 3, 10 hours before it gives 0 + 1 = 1, and 30 hours before it gives
		// -1 + 1 = 0.
		this.daysLeft = (int) ((LicenseManager.licenseData.getUpdateTime() - now)
			/ (24 * 60 * 60 * 1000)) + 1;
	}
}
