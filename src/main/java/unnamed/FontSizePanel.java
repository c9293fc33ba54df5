/*
 * Settings page that picks BrowserSettings.fontSize from a combo box over
 * BrowserDefaults.fontSizes. Changes go to owner.options.changeListener, and isModified checks the
 * value against AppState.settings.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class FontSizePanel extends SetupPage implements BrowserDefaults
{
	public final NavigationPanel owner;

	public JLabel fontSizeLabel;
	public JComboBox fontSizeCombo;

//	construction/destruction

	public FontSizePanel(final NavigationPanel owner)
	{
		super(owner);

		this.owner = owner;
	}

	public final void	buildComponents()
	{
		fontSizeLabel = new JLabel();

		// The model starts on the current application font size, and loadSettings later moves the
		// selection to the settings it is given.
		fontSizeCombo = new JComboBox(new ChoiceModel(BrowserDefaults.fontSizes, AppState.settings.fontSize));

		fontSizeCombo.addActionListener(owner.options.changeListener);

		fontSizeCombo.setOpaque(false);

//
//	layout of the controls
//

		final FormLayout contentLayout = new FormLayout(
			"p, 4dlu, p, p:grow", "p, p");
		contentPanel.setLayout(contentLayout);

		final CellConstraints builder = new CellConstraints();

		contentPanel.add(descriptionPane, builder.xyw(1, 1, 4));

		contentPanel.add(fontSizeLabel, builder.xy(1, 2));
		contentPanel.add(fontSizeCombo, builder.xy(3, 2));
	}

	public final void	saveSettings(final BrowserSettings settings)
	{
		// The cast relies on the combo still using the ChoiceModel set in buildComponents.
		settings.fontSize = ((ChoiceModel)fontSizeCombo.getModel()).getSelectedValue();
	}

	public final void	loadSettings(final BrowserSettings settings)
	{
		((ChoiceModel)fontSizeCombo.getModel()).setSelectedValue(settings.fontSize);
	}

	public final boolean isModified(final BrowserSettings settings)
	{
		// Compares against the application's current settings and also records the result in the
		// inherited changed flag.
		return changed = (AppState.settings.fontSize != settings.fontSize);
	}

	public final void	updateTexts()
	{
		setFieldText(descriptionPane, 261);
		setLabelText(fontSizeLabel, 260);
	}

	public final int getTooltipId()
	{
		return 262;
	}

	public final int getLabelId()
	{
		return 262;
	}

	public final String getPageKey()
	{
		return "javaScript";
	}
}
