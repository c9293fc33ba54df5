package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;

/**
 * Page that shows the installation test text.
 */
public class InstallTestPage extends BasePanel {
	
	/**
	 * Displays text about how this panel can be used.
	 */
	public JEditorPane testLinkPane = super.createLinkPane(110);
	
	/**
	 * Creates an instance of this panel.
	 */
	public InstallTestPage(WizardBase owner) {
		super(owner);
		// define the layout
		setLayout(new FormLayout("p", "p"));
		CellConstraints cells = new CellConstraints();
		// add the components
		add(testLinkPane, cells.xy(1, 1));
	}

	public final void focusInitial() {
	}

	/**
	 * Only id 1 asks for confirmation; every other id returns -1 at once.
	 */
	public final int handleButton(int id) {
		// ask for confirmation for button id 1
		if (id == 1) {
			String[] options = {
				HtmlPages.getStringDefault(108),
				HtmlPages.getStringDefault(107)
			};
			if (
				JOptionPane.showOptionDialog(
					this, 
					HtmlPages.getStringDefault(109), 
					HtmlPages.getStringDefault(112),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null, 
					options, 
					options[0]) 
					!= JOptionPane.NO_OPTION) {
				// Any answer but the second option returns -2, including closing the dialog, since
				// its result -1 is not NO_OPTION.
				return -2;
			}
		}
		return -1;
	}

	public final void updateText() {
		testLinkPane.setText(
			HtmlPages.formatSingle(
				111, 
				owner.getPageUrl("installationTest"))
				);
		owner.setTitleText(112);
	}

}
