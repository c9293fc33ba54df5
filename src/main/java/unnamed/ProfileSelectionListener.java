package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ProfileSelectionListener implements ActionListener {
    public final WebAssistantFrame owner;

    public ProfileSelectionListener(WebAssistantFrame owner) {
        this.owner = owner;
    }

    /**
     * Combo items must be SurfSettings; a null selection is passed on unchanged.
     */
    public final void actionPerformed(ActionEvent e) {
        SurfSettings selectedProfile = (SurfSettings) this.owner.surfSetCombo.getSelectedItem();
        this.owner.setProfile(selectedProfile);
    }
}
