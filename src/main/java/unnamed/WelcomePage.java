package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.JEditorPane;

/**
 * First page of a first run: greets the user and leads on to the licence agreement.
 */
public class WelcomePage extends BasePanel {
	
	/**
	 * Text pane of this page.
	 */
	public JEditorPane welcomeText = super.createHtmlPane();
	
	public WelcomePage(WizardBase owner) {
		super(owner);
		setLayout(new FormLayout("p", "p"));
		CellConstraints cells = new CellConstraints();
		add(welcomeText, cells.xy(1, 1));
	}

	public final void focusInitial() {
		owner.nextButton.grabFocus();
	}

	public final int handleButton(int id) {
		return -1;
	}

	/**
	 * There is no page before this one.
	 */
	public final boolean canGoBack() {
		return false;
	}

	public final void updateText() {
		owner.setTitleText(113);
		super.setFieldText(welcomeText, 114);
	}

}
