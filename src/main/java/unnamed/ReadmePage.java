package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.JEditorPane;

/**
 * Page that shows the readme text.
 */
public class ReadmePage extends BasePanel {
	
	/**
	 * Text pane of this page.
	 */
	public JEditorPane readmeText = super.createHtmlPane();
	
	/**
	 * Creates an instance of this panel.
	 */
	public ReadmePage(WizardBase owner) {
		super(owner);
		// define the layout
		setLayout(new FormLayout("p", "p"));
		CellConstraints cells = new CellConstraints();
		// add the components
		add(readmeText, cells.xy(1, 1));
	}

	public final void focusInitial() {
		// Focus goes to the wizard's Next button, not to this page's text.
		owner.nextButton.grabFocus();
	}

	public final int handleButton(int id) {
		// Always -1; this page handles no button specially.
		return -1;
	}

	public final void updateText() {
		owner.setTitleText(121);
		super.setFieldText(readmeText, 120);
	}

}
