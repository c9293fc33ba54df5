package unnamed;

import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * A page of a settings dialog: a leaf whose panel is built on first use by the subclass.
 */
public abstract class ConfigPage extends SettingsNode
{

	public ConfigPage(SettingsNode parent)
	{
		super(parent.options);
		this.parent = parent;
	}


	public abstract JComponent getPanel();


	/**
	 * Creates the page's controls in contentPanel.
	 */
	public abstract void buildComponents();


	/**
	 * Sets the texts of the page's controls.
	 */
	public abstract void updateTexts();


	/**
	 * False if this edition cannot use the page.
	 */
	public boolean isNotRestricted()
	{
		return true;
	}


	/**
	 * Radio buttons in one group.
	 */
	public final JRadioButton[] createRadioButtons(int count)
	{
		JRadioButton[] buttons = new JRadioButton[count];
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < count; i++)
		{
			buttons[i] = new JRadioButton();
			buttons[i].setOpaque(false);
			group.add(buttons[i]);
		}
		return buttons;
	}


	/**
	 * Index of the selected button, -1 if none is.
	 */
	public final int getSelectedIndex(JRadioButton[] buttons)
	{
		for (int i = 0; i < buttons.length; i++)
		{
			if (buttons[i].isSelected())
			{
				return i;
			}
		}
		return -1;
	}


	public final JCheckBox createCheckBox(ActionListener listener)
	{
		JCheckBox box = new JCheckBox();
		box.addActionListener(listener);
		box.setOpaque(false);
		return box;
	}


	/**
	 * A label with the text of the given id.
	 */
	public final JLabel getLabelComponent(int id)
	{
		return new JLabel(HtmlPages.getStringDefault(id));
	}
}
