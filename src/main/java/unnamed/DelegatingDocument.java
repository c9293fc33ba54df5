/*
 * Document whose every insert is passed through a TextSanitizer instead of the default character
 * filter.
 */
package unnamed;

public class DelegatingDocument extends FilterDocument {
    public TextSanitizer delegate;
    
    public DelegatingDocument() {
        super();
        this.delegate = new TextSanitizer();
    }
    
    public final String filter(String value) {
        return this.delegate.sanitize(value);
    }
}
