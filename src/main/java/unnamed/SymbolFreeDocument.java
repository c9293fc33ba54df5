/*
 * Removes ASCII digits, underscore and a fixed set of punctuation and symbols from every insert.
 * Letters, spaces and case are kept, and if nothing remains the insert is dropped.
 */
package unnamed;

public class SymbolFreeDocument extends FilterDocument {
    private final static String specialChars 
        = "^°!\"§$%/\\()[]{}=?+*~#<>|µ²³@;:,_0123456789";
    
    public SymbolFreeDocument() {
        super();
    }
    
    public final String filter(String value) {
        if (value != null) {
            final int length = value.length();
            StringBuffer result = new StringBuffer(length);
            char c; 
            
            for (int i = 0; i < length; i ++) {
                c = value.charAt(i);
                
                if (SymbolFreeDocument.specialChars.indexOf(c) == -1) {
                    result.append(c);
                }
            }
            
            // e.g. "R2-D2" inserts "R-D".
            if (result.length() > 0) {
                return result.toString();
            }
        }
        
        return null;
    }
}
