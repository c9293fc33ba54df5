/*
 * Wizard page that offers the ways to licence the program as five radio buttons in one group. The
 * constructor uses LicenseManager's flags (2, then 16, then 8) and edition to pick which buttons
 * and notes are laid out, which button starts selected and which text IDs they use, and stores
 * those IDs in fields. updateText later turns the stored IDs into texts, and handleButton maps the
 * selection to a wizard ID. The days shown under the continue button are computed only in the
 * flag-8 case.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class LicenseChoicePanel extends BasePanel
{
	/**
	 * -1 on a first run, -2 otherwise; handleButton returns it for ID 0, and canGoBack is true
	 * only for -1.
	 */
	public int backResult;
	public JRadioButton shopRadio;
	public JRadioButton privateRadio;
	public JRadioButton evaluationRadio;
	public JRadioButton continueRadio;
	public JRadioButton importRadio;
	public JEditorPane introPane;
	public JEditorPane shopPane;
	public JLabel privateNoteLabel;
	public JEditorPane evaluationNotePane;
	public JLabel importNoteLabel;
	public JLabel daysLabel;
	/**
	 * Integer.MIN_VALUE marks days not computed; it stays so in every branch but flag 8, and
	 * updateText then shows noDaysTextId.
	 */
	public int daysLeft = Integer.MIN_VALUE;
	/**
	 * Text IDs chosen by the constructor; a branch that does not set one leaves it 0.
	 */
	public int introTextId;
	public int continueTextId;
	public int noDaysTextId;
	public int evaluationTextId;
	public int evaluationNoteTextId;
	public int privateTextId;
	public int privateNoteTextId;

	public LicenseChoicePanel(WizardBase owner, boolean firstRun)
	{
		super(owner);

		this.backResult = (firstRun) ? -1 : -2;

		this.shopRadio = new JRadioButton("", false);
		this.privateRadio = new JRadioButton("", false);
		this.evaluationRadio = new JRadioButton("", false);
		this.continueRadio = new JRadioButton("", false);
		this.importRadio = new JRadioButton("", false);

		this.shopRadio.setOpaque(false);
		this.privateRadio.setOpaque(false);
		this.evaluationRadio.setOpaque(false);
		this.continueRadio.setOpaque(false);
		this.importRadio.setOpaque(false);

		// The group keeps at most one button selected, including buttons a branch does not add to
		// the panel.
		final ButtonGroup group = new ButtonGroup();
		group.add(this.shopRadio);
		group.add(this.continueRadio);
		group.add(this.privateRadio);
		group.add(this.evaluationRadio);
		group.add(this.importRadio);

		this.introPane = super.createHtmlPane();

		this.shopPane = super.createHtmlPane();
		this.shopPane.addHyperlinkListener(new ShopLinkListener(this));

		this.privateNoteLabel = new JLabel();
		this.evaluationNotePane = super.createLinkPane(158);
		this.importNoteLabel = new JLabel();
		this.daysLabel = new JLabel();

		final CellConstraints pos = new CellConstraints();

		// Flags are tested in order and the first that holds decides the layout; for example flags
		// 2 and 16 together give the flag-2 layout.
		if (LicenseManager.hasFlag(2))
		{
			this.importRadio.setSelected(true);

			// Edition 1 offers the private and evaluation choices; other editions offer evaluation
			// and the shop instead.
			if (LicenseManager.edition == 1)
			{
				this.introTextId = 157;
				this.continueTextId = 156;
				this.noDaysTextId = 155;
				this.privateTextId = 154;
				this.privateNoteTextId = 172;
				this.evaluationTextId = 160;
				this.evaluationNoteTextId = 159;

				this.setLayout(new FormLayout("10dlu,10dlu, p",
					"p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p"));

				this.add(this.introPane, pos.xyw(2, 1, 2));
				this.add(this.continueRadio, pos.xyw(2, 3, 2));
				this.add(this.daysLabel, pos.xy(3, 4));
				this.add(this.privateRadio, pos.xyw(2, 6, 2));
				this.add(this.privateNoteLabel, pos.xy(3, 7));
				this.add(this.evaluationRadio, pos.xyw(2, 9, 2));
				this.add(this.evaluationNotePane, pos.xy(3, 10));
				this.add(this.importRadio, pos.xyw(2, 12, 2));
				this.add(this.importNoteLabel, pos.xy(3, 13));
			}
			else
			{
				this.introTextId = 176;
				this.continueTextId = 175;
				this.noDaysTextId = 174;
				this.evaluationTextId = 173;
				this.evaluationNoteTextId = 172;

				this.setLayout(new FormLayout("10dlu,10dlu, p",
					"p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p"));

				this.add(this.introPane, pos.xyw(2, 1, 2));
				this.add(this.continueRadio, pos.xyw(2, 3, 2));
				this.add(this.daysLabel, pos.xy(3, 4));
				this.add(this.evaluationRadio, pos.xyw(2, 6, 2));
				this.add(this.evaluationNotePane, pos.xy(3, 7));
				this.add(this.shopRadio, pos.xyw(2, 9, 2));
				this.add(this.shopPane, pos.xy(3, 10));
				this.add(this.importRadio, pos.xyw(2, 12, 2));
				this.add(this.importNoteLabel, pos.xy(3, 13));
			}
		}
		else if (LicenseManager.hasFlag(16))
		{
			this.shopRadio.setSelected(true);
			// Flag 8 alongside flag 16 changes only the intro text.
			this.introTextId = (LicenseManager.hasFlag(8)) ? 168 : 167;

			this.continueTextId = 166;
			this.noDaysTextId = 165;
			this.privateTextId = 162;
			this.privateNoteTextId = 161;

			this.setLayout(new FormLayout("10dlu,10dlu, p",
				"p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p"));

			this.add(this.introPane, pos.xyw(2, 1, 2));

			// With a company in the licence data the continue and private choices are left out,
			// leaving rows 3 to 7 empty.
			if (!LicenseManager.licenseData.hasCompany())
			{
				this.add(this.continueRadio, pos.xyw(2, 3, 2));
				this.add(this.daysLabel, pos.xy(3, 4));
				this.add(this.privateRadio, pos.xyw(2, 6, 2));
				this.add(this.privateNoteLabel, pos.xy(3, 7));
			}

			this.add(this.shopRadio, pos.xyw(2, 9, 2));
			this.add(this.shopPane, pos.xy(3, 10));
			this.add(this.importRadio, pos.xyw(2, 12, 2));
			this.add(this.importNoteLabel, pos.xy(3, 13));
		}
		else if (LicenseManager.hasFlag(8))
		{
			this.continueRadio.setSelected(true);
			this.continueTextId = 171;

			// Only this branch sets daysLeft, so only here can updateText show a count.
			computeDaysLeft();

			this.setLayout(new FormLayout("10dlu,10dlu, p",
				"p, p, 10dlu, p, p, 10dlu, p, p"));

			this.add(this.continueRadio, pos.xyw(2, 1, 2));
			this.add(this.daysLabel, pos.xy(3, 2));
			this.add(this.shopRadio, pos.xyw(2, 4, 2));
			this.add(this.shopPane, pos.xy(3, 5));
			this.add(this.importRadio, pos.xyw(2, 7, 2));
			this.add(this.importNoteLabel, pos.xy(3, 8));
		}
		else if (LicenseManager.edition == 1)
		{
			this.continueRadio.setSelected(true);
			this.continueTextId = 164;
			this.privateTextId = 162;
			this.privateNoteTextId = 161;
			this.evaluationTextId = 160;
			this.evaluationNoteTextId = 159;
			this.setLayout(new FormLayout("10dlu,10dlu, p",
				"p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p"));

			this.add(this.continueRadio, pos.xyw(2, 1, 2));
			this.add(this.privateRadio, pos.xyw(2, 3, 2));
			this.add(this.privateNoteLabel, pos.xy(3, 4));
			this.add(this.evaluationRadio, pos.xyw(2, 6, 2));
			this.add(this.evaluationNotePane, pos.xy(3, 7));
			this.add(this.importRadio, pos.xyw(2, 9, 2));
			this.add(this.importNoteLabel, pos.xy(3, 10));
		}
		else
		{
			this.evaluationRadio.setSelected(true);
			this.evaluationTextId = 182;
			this.evaluationNoteTextId = 181;
			this.setLayout(new FormLayout("10dlu,10dlu, p", "p, p, 10dlu, p, p, 10dlu, p, p"));

			this.add(this.evaluationRadio, pos.xyw(2, 1, 2));
			this.add(this.evaluationNotePane, pos.xy(3, 2));
			this.add(this.shopRadio, pos.xyw(2, 4, 2));
			this.add(this.shopPane, pos.xy(3, 5));
			this.add(this.importRadio, pos.xyw(2, 7, 2));
			this.add(this.importNoteLabel, pos.xy(3, 8));
		}
	}

	public final void focusInitial()
	{
		// The shop button is not tested, so when it is the selected one no button asks for focus.
		if (this.continueRadio.isSelected())
		{
			this.continueRadio.grabFocus();
		}
		else if (this.privateRadio.isSelected())
		{
			this.privateRadio.grabFocus();
		}
		else if (this.evaluationRadio.isSelected())
		{
			this.evaluationRadio.grabFocus();
		}
		else if (this.importRadio.isSelected())
		{
			this.importRadio.grabFocus();
		}
	}

	/**
	 * ID 0 returns the start value. Any other ID maps the selection to a wizard ID: 3 and 4 open
	 * the registration form with isEvaluation false or true, 13, 14 and 15 are handled by the wizard
	 * itself, and -2 means nothing is selected.
	 */
	public final int handleButton(int ID)
	{
		int result;

		if (0 == ID)
		{
			result = this.backResult;
		}
		else
		{
			if (this.shopRadio.isSelected()) result = 15;
			else if (this.privateRadio.isSelected()) result = 3;
			else if (this.evaluationRadio.isSelected()) result = 4;
			else if (this.continueRadio.isSelected()) result = 13;
			else if (this.importRadio.isSelected()) result = 14;
			else result = -2;
		}

		return result;
	}

	public final boolean canGoBack()
	{
		return (this.backResult == -1);
	}

	public final void updateText()
	{
		// IDs 176 and 157 (the flag-2 intros) take the licence email as their argument, 167 takes
		// the edition name, and any other intro ID is set as plain text.
		if (this.introTextId == 176 || this.introTextId == 157)
		{
			introPane.setText(HtmlPages.formatSingle(this.introTextId,
				LicenseManager.licenseData.getEmail()));
		}
		else if (this.introTextId == 167)
		{
			introPane.setText(HtmlPages.formatSingle(this.introTextId,
				LicenseManager.editionName));
		}
		else
		{
			super.setFieldText(this.introPane, this.introTextId);
		}

		super.setButtonText(this.shopRadio, 180);
		super.setFieldText(this.shopPane, 179);
		super.setButtonText(this.continueRadio, this.continueTextId);

		// More than one day shows the count, for example 5 as "5" in text 170; one day or fewer
		// uses text 169, and the unset MIN_VALUE uses noDaysTextId.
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

		// Runs for every button, laid out or not, with the ID the constructor set or 0.
		super.setButtonText(this.privateRadio, this.privateTextId);
		super.setLabelText(this.privateNoteLabel, this.privateNoteTextId);

		super.setButtonText(this.evaluationRadio, this.evaluationTextId);

		// Text 159 takes the FAQ page address with the "#private" anchor appended; any other note
		// ID is set as plain text.
		if (this.evaluationNoteTextId == 159)
		{
			this.evaluationNotePane.setText(HtmlPages.formatSingle(159,
				new StringBuffer().append(owner.getPageUrl("faq")).append("#private").toString()));
		}
		else
		{
			super.setFieldText(this.evaluationNotePane, this.evaluationNoteTextId);
		}

		super.setButtonText(this.importRadio, 178);
		super.setLabelText(this.importNoteLabel, 177);

		owner.setTitleText(183);
	}

	// Whole days from the end of today until the license update time.
	private final void computeDaysLeft()
	{
		long now = System.currentTimeMillis();

		try
		{
			// Moves now to 23:59:59.999 of today in the default time zone; if that fails, the
			// current time is kept.
			final Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
			calendar.setLenient(true);

			calendar.setTimeInMillis(now);
			calendar.set(Calendar.MILLISECOND, 999);
			calendar.set(Calendar.SECOND, 59);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.HOUR_OF_DAY, 23);

			now = calendar.getTimeInMillis();
		}
		catch (Exception any) {}

		// Whole days are truncated toward zero and one is added: an update time 2.5 days after the
		// end of today gives 2 + 1 = 3, and one earlier today gives 0 + 1 = 1.
		this.daysLeft = (int) ((LicenseManager.licenseData.getUpdateTime() - now)
			/ (24 * 60 * 60 * 1000)) + 1;
	}
}
