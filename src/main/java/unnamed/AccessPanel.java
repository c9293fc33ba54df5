/*
 * Settings page that picks one of three access modes and, for the second mode, a from and a to
 * address of four numeric parts each. buildComponents creates and lays out the widgets and must
 * run before any other method. loadSettings copies a BrowserSettings into the widgets,
 * saveSettings copies them back, and isModified compares the global settings with a given copy.
 * Mode clicks re-run updateFieldStates and refresh the dialog's dirty state, while address edits
 * are reported to owner.options.changeListener.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

/**
 *  Access panel
 */
public class AccessPanel extends SetupPage implements ActionListener, BrowserDefaults
{
	/**
	 * Button order matters: index 0 is the fallback mode, index 1 is the only mode that enables
	 * the address fields, and the selected index is stored as accessMode.
	 */
	public JRadioButton[] modeButtons;

	/**
	 * Four digit-only fields for the 'to' address, laid out left to right with dot labels between
	 * them; field i is saved to accessTo[i].
	 */
	public JTextField[] toAddressFields;

	/**
	 * Four digit-only fields for the 'from' address; field i is saved to accessFrom[i].
	 */
	public JTextField[] fromAddressFields;

	public JLabel fromAddressLabel;

	public JLabel separatorLabel1;

	public JLabel separatorLabel2;

	public JLabel separatorLabel3;

	public JLabel toAddressLabel;

	public JLabel separatorLabel4;

	public JLabel separatorLabel5;

	public JLabel separatorLabel6;

	public LabeledPanel topPanel;

	public JTextPane topPane;

	public LabeledPanel bottomPanel;

	public JTextPane bottomPane;

	/**
	 * Gives access to the shared Options, whose changeListener and updateDirtyState this page
	 * uses.
	 */
	public final GeneralPanel owner;


	public AccessPanel(GeneralPanel owner)
	{
		super(owner);
		this.owner = owner;
	}


	/**
	 * Registered on every mode button, so a mode change re-evaluates which address widgets are
	 * enabled before the dialog's buttons are refreshed.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		updateFieldStates();
		owner.options.updateDirtyState();
	}


	public final void buildComponents()
	{
		modeButtons = super.createRadioButtons(3);
		modeButtons[0].setVerticalTextPosition(SwingConstants.TOP);
		modeButtons[1].setVerticalTextPosition(SwingConstants.TOP);
		modeButtons[2].setVerticalTextPosition(SwingConstants.TOP);

		modeButtons[0].addActionListener(this);
		modeButtons[2].addActionListener(this);
		modeButtons[1].addActionListener(this);

		fromAddressFields = new JTextField[4];
		toAddressFields = new JTextField[4];

		// Counts down from 3 to 0; each field gets its own DigitsDocument, which saveSettings
		// later casts back, and is 3 columns wide.
		for (int i = fromAddressFields.length; i-- > 0; )
		{
			fromAddressFields[i] = new JTextField(new DigitsDocument(), "", 3);
			// Typing in any field goes through the shared change listener, so the dirty state
			// follows the text.
			fromAddressFields[i].getDocument().addDocumentListener(owner.options.changeListener);
			toAddressFields[i] = new JTextField(new DigitsDocument(), "", 3);
			toAddressFields[i].getDocument().addDocumentListener(owner.options.changeListener);
		}

		fromAddressLabel = new JLabel();
		separatorLabel1 = new JLabel(".");
		separatorLabel2 = new JLabel(".");
		separatorLabel3 = new JLabel(".");
		toAddressLabel = new JLabel();
		separatorLabel4 = new JLabel(".");
		separatorLabel5 = new JLabel(".");
		separatorLabel6 = new JLabel(".");
		topPane = super.createTextPane(false, 0, 0);
		bottomPane = super.createTextPane(false, 0, 0);

		CellConstraints cells = new CellConstraints();

		FormLayout layout0 = new FormLayout("p:grow", "p");
		topPanel = new LabeledPanel(layout0);
		topPanel.add(topPane, cells.xy(1, 1));
		FormLayout layout1 = new FormLayout("p:grow", "p");
		bottomPanel = new LabeledPanel(layout1);
		bottomPanel.add(bottomPane, cells.xy(1, 1));

		// Column 1 (15dlu) indents the address rows, columns 2 to 9 hold label, part, dot, part,
		// dot, part, dot, part, and column 10 takes spare width; rows 1, 2, 4, 6, 8, 10 and 12
		// hold the description, first button, second button, from row, to row, third button and
		// top panel.
		FormLayout layout = new FormLayout("15dlu, p, p, p, p, p, p, p, p, p:grow", "p, p, 4dlu, p, 3dlu, p, 3dlu, p, 4dlu, p, 15dlu, p, 3dlu");
		// Rows 2, 4 and 10 (the three buttons) share one height; rows 6 and 8 (the address rows)
		// share another.
		layout.setRowGroups(new int[][]{{2, 4, 10}, {6, 8}});
		contentPanel.setLayout(layout);
		contentPanel.add(descriptionPane, cells.xyw(1, 1, 10));
		contentPanel.add(modeButtons[0], cells.xyw(1, 2, 10));
		contentPanel.add(modeButtons[1], cells.xyw(1, 4, 10));
		contentPanel.add(fromAddressLabel, cells.xy(2, 6));
		contentPanel.add(fromAddressFields[0], cells.xy(3, 6));
		contentPanel.add(separatorLabel1, cells.xy(4, 6));
		contentPanel.add(fromAddressFields[1], cells.xy(5, 6));
		contentPanel.add(separatorLabel2, cells.xy(6, 6));
		contentPanel.add(fromAddressFields[2], cells.xy(7, 6));
		contentPanel.add(separatorLabel3, cells.xy(8, 6));
		contentPanel.add(fromAddressFields[3], cells.xy(9, 6));
		contentPanel.add(toAddressLabel, cells.xy(2, 8));
		contentPanel.add(toAddressFields[0], cells.xy(3, 8));
		contentPanel.add(separatorLabel4, cells.xy(4, 8));
		contentPanel.add(toAddressFields[1], cells.xy(5, 8));
		contentPanel.add(separatorLabel5, cells.xy(6, 8));
		contentPanel.add(toAddressFields[2], cells.xy(7, 8));
		contentPanel.add(separatorLabel6, cells.xy(8, 8));
		contentPanel.add(toAddressFields[3], cells.xy(9, 8));
		// The third button goes below the address rows, which keeps those rows directly under the
		// second button that enables them.
		contentPanel.add(modeButtons[2], cells.xyw(1, 10, 10));
		contentPanel.add(topPanel, cells.xyw(1, 12, 10));

		// The three appended rows become rows 14 to 16: a 12dlu gap, the bottom panel at row 15,
		// then a 3dlu gap.
		if (LicenseManager.standardEdition)
		{
			layout.appendRow(new RowSpec("12dlu"));
			layout.appendRow(new RowSpec("p"));
			layout.appendRow(new RowSpec("3dlu"));
			contentPanel.add(bottomPanel, cells.xyw(1, 15, 10));

			// Here only the first mode can be chosen, and the fields no longer paint their own
			// background.
			modeButtons[1].setEnabled(false);
			modeButtons[2].setEnabled(false);

			for (int i = fromAddressFields.length; i-- > 0; )
			{
				fromAddressFields[i].setOpaque(false);
				toAddressFields[i].setOpaque(false);
			}
		}
	}


	/**
	 *  Enables the input fields only while the second mode is selected
	 */
	private final void updateFieldStates()
	{
		// Both conditions are needed: with restrictedFeatures false the address widgets stay
		// disabled whatever mode is selected.
		boolean enabled = LicenseManager.restrictedFeatures && modeButtons[1].isSelected();
		Color bgColor = enabled ? Color.white : Options.disabledBackground;

		for (int i = 4; i-- > 0; )
		{
			fromAddressFields[i].setEnabled(enabled);
			fromAddressFields[i].setBackground(bgColor);
			toAddressFields[i].setEnabled(enabled);
			toAddressFields[i].setBackground(bgColor);
		}

		fromAddressLabel.setEnabled(enabled);
		separatorLabel1.setEnabled(enabled);
		separatorLabel2.setEnabled(enabled);
		separatorLabel3.setEnabled(enabled);
		toAddressLabel.setEnabled(enabled);
		separatorLabel4.setEnabled(enabled);
		separatorLabel5.setEnabled(enabled);
		separatorLabel6.setEnabled(enabled);
	}


	/**
	 *  Stores the panel values; an empty field falls back to the first mode
	 */
	public final void saveSettings(BrowserSettings settings)
	{
		// Fresh arrays are allocated, so arrays already held by settings are replaced rather than
		// written into.
		settings.accessMode = super.getSelectedIndex(modeButtons);
		settings.accessFrom = new int[4];
		settings.accessTo = new int[4];

		for (int i = 0; i < 4; i++)
		{
			// An empty field yields -1, stored as 0; example: mode 1 with from part 2 empty saves
			// accessFrom[2]=0 and mode 0, while mode 2 with the same empty field keeps mode 2.
			settings.accessFrom[i] = ((DigitsDocument) fromAddressFields[i].getDocument()).getValueOrDefault(-1);

			if (settings.accessFrom[i] == -1)
			{
				settings.accessFrom[i] = 0;
				if (settings.accessMode == 1)
				{
					settings.accessMode = 0;
				}
			}

			settings.accessTo[i] = ((DigitsDocument) toAddressFields[i].getDocument()).getValueOrDefault(-1);

			if (settings.accessTo[i] == -1)
			{
				settings.accessTo[i] = 0;
				if (settings.accessMode == 1)
				{
					settings.accessMode = 0;
				}
			}
		}
	}


	public final void loadSettings(BrowserSettings settings)
	{
		// accessMode must be 0, 1 or 2, or the array index fails.
		modeButtons[settings.accessMode].setSelected(true);

		// If either address array is null, the fields keep their previous text.
		if (settings.accessFrom != null && settings.accessTo != null)
		{
			// Each part must lie in 0..255 to be shown; example: accessFrom {10, 0, 300, 1} shows
			// 10, 0, empty, 1, marks the third field red and selects the first mode.
			for (int i = 0; i < 4; i++)
			{
				int j;
				if ((j = settings.accessFrom[i]) >= 0 && j <= 255)
				{
					fromAddressFields[i].setText(Integer.toString(j));
					fromAddressFields[i].setBackground(Color.white);
				}
				else
				{
					fromAddressFields[i].setText("");
					fromAddressFields[i].setBackground(Color.red);
					modeButtons[0].setSelected(true);
				}
				if ((j = settings.accessTo[i]) >= 0 && j <= 255)
				{
					toAddressFields[i].setText(Integer.toString(j));
					toAddressFields[i].setBackground(Color.white);
				}
				else
				{
					toAddressFields[i].setText("");
					toAddressFields[i].setBackground(Color.red);
					modeButtons[0].setSelected(true);
				}
			}
		}

		// Runs after the buttons are set, so enabling follows the final selection, including a
		// fallback to the first mode; it also resets every field's background.
		updateFieldStates();
	}


	public final boolean isModified(BrowserSettings settings)
	{
		BrowserSettings current = AppState.settings;
		// Compares the global settings with the given ones and also records the result in
		// changed.
		return changed = current.accessMode != settings.accessMode
				|| SettingsNode.comparer.intArraysDiffer(current.accessFrom, settings.accessFrom)
				|| SettingsNode.comparer.intArraysDiffer(current.accessTo, settings.accessTo);
	}


	public final void updateTexts()
	{
		// Each number is a text id handed to the SetupPage setters; each titled panel uses one id
		// for both title keys.
		super.setFieldText(descriptionPane, 330);
		super.setButtonText(modeButtons[0], 328);
		super.setButtonText(modeButtons[2], 324);
		super.setButtonText(modeButtons[1], 327);
		super.setLabelText(fromAddressLabel, 326);
		super.setLabelText(toAddressLabel, 325);

		topPanel.setTitleKeys(333, 333);
		super.setFieldText(topPane, 329);
		bottomPanel.setTitleKeys(356, 356);
		super.setFieldText(bottomPane, 355);
	}


	public final int getTooltipId()
	{
		return 332;
	}


	public final int getLabelId()
	{
		return 331;
	}


	public final String getPageKey()
	{
		return "access";
	}

}
