package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Page that chooses whether the current surf set starts online or offline. It is the same for
 * every route into it; the wizard's goBack decides where Back leads.
 */
public class ModePage extends BasePanel {
	
	public JRadioButton onlineRadio;
	public JRadioButton offlineRadio;
	
	public ModePage(WizardBase owner, boolean isEvaluation) {
		super(owner);
		boolean online = AppState.currentSurfSet.online;
		onlineRadio = new JRadioButton("", online);
		onlineRadio.setOpaque(false);
		offlineRadio = new JRadioButton("", !online);
		offlineRadio.setOpaque(false);
		ButtonGroup group = new ButtonGroup();
		group.add(onlineRadio);
		group.add(offlineRadio);
		setLayout(new FormLayout("p", "p, 3dlu, p"));
		CellConstraints cells = new CellConstraints();
		add(onlineRadio, cells.xy(1, 1));
		add(offlineRadio, cells.xy(1, 3));
	}

	public final void focusInitial() {
		if (onlineRadio.isSelected()) onlineRadio.grabFocus();
		else offlineRadio.grabFocus();
	}

	/**
	 * Stores the choice in the current surf set, and saves the set only when it changed.
	 */
	public final int handleButton(int id) {
		SurfSettings settings = AppState.currentSurfSet;
		boolean online = onlineRadio.isSelected();
		if (online != settings.online) {
			settings.online = online;
			new SurfSetFile().saveSurfSet(settings);
		}
		return -1;
	}

	public final void updateText() {
		owner.setTitleText(117);
		super.setButtonText(onlineRadio, 118);
		super.setButtonText(offlineRadio, 119);
	}

}
