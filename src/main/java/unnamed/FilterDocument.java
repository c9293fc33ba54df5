/*
 * Plain text document in which every insert goes through an overridable filter. A null result
 * cancels the insert, and otherwise the filtered string is inserted instead of the original. The
 * default filter lower-cases the input, drops whitespace and a fixed set of punctuation and
 * symbols, and expands ß to ss.
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FilterDocument extends PlainDocument {
    public FilterDocument() {
        super();
    }
    
    /**
     * The length argument is ignored.
     */
    public FilterDocument(int length) {
        this();
    }
    
    public final void insertString(int offset, String value, AttributeSet attributeSet) 
        throws BadLocationException {
        String filtered;
        
        if ((filtered = filter(value)) != null) {
            super.insertString(offset, filtered, attributeSet);
        }
    }
    
    public String filter(String value) {
        if (value != null) {
            final String specialChars = "\n\r\t ^°!\"²§³$%&/()[]{}=?\\´`@\u8364€¢£¥*~#'<>|µ,;:";
            final int length = (value = value.toLowerCase()).length();
            StringBuffer result = new StringBuffer(length);
            char c;
            
            for (int i = 0; i < length; i ++) {
                if (specialChars.indexOf((c = value.charAt(i))) == -1) {
                    if ('ß' == c) {
                        result.append("ss");
                    } else {
                        result.append(c);
                    }
                }
            }
            
            // e.g. "Groß Str" becomes "grossstr", and input made only of listed characters returns
            // null.
            if (result.length() > 0) {
                return result.toString();
            }
        }
        
        return null;
    }
}
