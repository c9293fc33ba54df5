package unnamed;

import javax.swing.JFrame;

/**
 * A frame whose content can be revalidated.
 */
public class ValidatingFrame extends JFrame implements Revalidatable {
    
    public ValidatingFrame(Validatable context, String title) {
        super(title);
    }
    
    public final void revalidateContent() {
        // Calls validateTree directly, so the layout is done within this call; validateTree needs
        // the tree lock held.
        synchronized (getTreeLock()) {
            validateTree();
        }
    }
    
}
