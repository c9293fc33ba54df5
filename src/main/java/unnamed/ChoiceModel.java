package unnamed;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model over a fixed list of int choices; the constructor selects the given value.
 */
public class ChoiceModel extends DefaultComboBoxModel {

    public ChoiceModel(int[] choices, int selected) {
        for (int i = 0; i < choices.length; i++) {
            addElement(Integer.valueOf(choices[i]));
        }
        setSelectedValue(selected);
    }

    public final int getSelectedValue() {
        return ((Integer) getSelectedItem()).intValue();
    }

    public final void setSelectedValue(int value) {
        setSelectedItem(Integer.valueOf(value));
    }

    public final int getSelectedIndex() {
        return getIndexOf(getSelectedItem());
    }
}
