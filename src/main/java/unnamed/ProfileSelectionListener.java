package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ProfileSelectionListener implements ActionListener {
    public final WebAssistantFrame owner;

    public ProfileSelectionListener(WebAssistantFrame owner) {
        this.owner = owner;
    }

    /**
     * Combo items must be SurfSettings; a null selection (the set was just removed) changes
     * nothing.
     */
    public final void actionPerformed(ActionEvent e) {
        SurfSettings selectedProfile = (SurfSettings) this.owner.surfSetCombo.getSelectedItem();
        if (selectedProfile != null) {
            this.owner.setProfile(selectedProfile);
        }
    }
}
