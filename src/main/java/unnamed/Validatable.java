package unnamed;

/**
 * A page whose input is checked again whenever one of its fields changes.
 */
public interface Validatable {

    /**
     * Checks the input and refreshes whatever depends on the result.
     */
    public abstract void validateInput();
}
