package unnamed;

/**
 * A container whose content can be revalidated.
 */
public interface Revalidatable {
    
    /**
     * Revalidates the layout of the content.
     */
    public abstract void revalidateContent();
}
