/*
 * Modal JDialog that implements Revalidatable by running validateTree under the AWT tree lock; the
 * context argument is not kept.
 */
package unnamed;

import javax.swing.JDialog;

/**
 *
 * A modal dialog whose content can be revalidated.
 *
 */
public class ValidatingDialog extends JDialog implements Revalidatable {
    
    public ValidatingDialog(Validatable context, JDialog parent, String title) {
        // The third argument, true, makes the dialog modal to its parent.
        super(parent, title, true);
    }

    public final void revalidateContent() {
        synchronized (getTreeLock()) {
            validateTree();
        }
    }

}
