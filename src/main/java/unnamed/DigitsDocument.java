/*
 * Document that accepts only the ASCII digits 0-9. setValue replaces the whole content with a
 * number, and getValueOrDefault parses the content back or falls back to the caller's value.
 */
package unnamed;

public class DigitsDocument extends FilterDocument {
    public DigitsDocument() {
        super();
    }
    
    public DigitsDocument(int value) {
        super();
        setValue(value);
    }
    
    public final String filter(String value) {
        if (value != null) {
            final int length = value.length();
            StringBuffer result = new StringBuffer(length);
            
            for (int i = 0; i < length; i ++) {
                char c; 
                if (((c = value.charAt(i)) <= '9') && (c >= '0')) {
                    result.append(c);
                }
            }
            
            // Returning null when no digit survives makes insertString drop the insert, e.g.
            // typing "a-b" adds nothing.
            if (result.length() > 0) {
                return result.toString();
            }
        }
        
        return null;
    }
    
    public final void setValue(int value) {
        try {
            int length = getLength();
            
            if (length > 0) {
                remove(0, length);
            }
            
            // super.insertString still runs filter, so the minus sign is stripped: setValue(-42)
            // stores "42". Any exception is swallowed, which can leave the content empty after the
            // removal.
            super.insertString(0, Integer.toString(value), null);
        } catch (Exception cantSetValue) {
            // ignore
        }
    }
    
    /**
     * Empty content, unparsable text and values too large for int, such as "99999999999", all
     * yield defaultValue, while "007" gives 7.
     */
    public final int getValueOrDefault(int defaultValue) {
        int value = defaultValue;
        
        try {
            int length = getLength();
            
            if (length <= 0) {
                return defaultValue;
            }
            
            value = Integer.parseInt(getText(0, length).trim());
        } catch (Exception cantPraseText) {
            value = defaultValue;
        }
        
        return value;
    }
}
