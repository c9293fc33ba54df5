/*
 * Normalizes user-entered email text and checks that it looks like a valid address. sanitize
 * trims, lowercases and strips the characters in a fixed special-character set while keeping '@'.
 * isValidEmail splits at the last '@' and the last dot and hands the local part, domain name and
 * top-level part to three private checks.
 */
package unnamed;

public class TextSanitizer {

    public TextSanitizer() {
    }

    public final String sanitize(String s) {
        if(s == null)
            return null;
        s = s.trim();
        int i = s.length();
        if(i <= 0)
            return null;
        s = s.toLowerCase();
        StringBuffer stringbuffer = new StringBuffer(i);
        for(int j = 0; j < i; j++) {
            char ch = s.charAt(j);
            // special characters are dropped, except '@'
            if("^\u00b0!\"\u00b2\u00a7\u00b3$%&/()[]{}=?\\\u00b4`@\u8364\u20ac\u00a2\u00a3\u00a5*~#'<>|\u00b5,;:".indexOf(ch) == -1) {
                stringbuffer.append(ch);
                continue;
            }
            if(ch == '@')
                stringbuffer.append('@');
        }

        // Input made up only of removed characters returns null, the same as blank input.
        if(stringbuffer.length() <= 0)
            return null;
        else
            return stringbuffer.toString();
    }

    public final boolean isValidEmail(String s) {
        if(s == null)
            return false;
        s = s.trim();
        if(s.length() <= 0)
            return false;
        // An '@' at index 0 means an empty local part, so i < 1 rejects it along with a missing
        // '@'.
        int i = s.lastIndexOf('@');
        if(i < 1)
            return false;
        if(!hasValidLocalPart(s.substring(0, i)))
            return false;
        s = s.substring(i + 1);
        i = s.lastIndexOf('.');
        if(i <= 1)
            return false;
        if(i >= s.length() - 1)
            return false;
        if(!isValidDomainName(s.substring(0, i)))
            return false;
        return isValidTopLevelDomain(s.substring(i + 1));
    }

    /**
     * Scans backwards and accepts on the first lowercase ASCII letter or digit. Uppercase letters
     * do not count.
     */
    private final boolean hasValidLocalPart(String s) {
        if(s == null)
            return false;
        for(int i = s.length(); i-- > 0; ) {
            char ch = s.charAt(i);
            if(ch >= 'a' && ch <= 'z' || ch <= '9' && ch >= '0')
                return true;
        }

        return false;
    }

    private final boolean isValidDomainName(String s) {
        // Rejecting a leading dot also guarantees that s.charAt(i - 1) below is never read at
        // index -1.
        if(s == null || s.startsWith(".") || s.endsWith("."))
            return false;
        for(int i = s.length(); i-- > 0; ) {
            char ch = s.charAt(i);
            // Rejects any listed special character and any two consecutive dots.
            if("^\u00b0!\"\u00b2\u00a7\u00b3$%&/()[]{}=?\\\u00b4`@\u8364\u20ac\u00a2\u00a3\u00a5*~#'<>|\u00b5,;:".indexOf(ch) != -1 || ch == '.' && s.charAt(i - 1) == '.')
                return false;
        }

        return true;
    }

    /**
     * The first character decides the form. An all-lowercase-letter ending needs at least two
     * characters, so "de" passes and "d" fails. An all-digit ending may be one character long. A
     * mixed ending such as "d3" fails.
     */
    private final boolean isValidTopLevelDomain(String s) {
        if(s == null)
            return false;
        int i = s.length();
        if(i <= 0)
            return false;
        char ch = s.charAt(0);
        if(ch >= 'a' && ch <= 'z') {
            if(i <= 1)
                return false;
            for(; i-- > 1; ) {
                ch = s.charAt(i);
                if(ch < 'a' || ch > 'z')
                    return false;
            }

            return true;
        }
        if(ch <= '9' && ch >= '0') {
            for(; i-- > 1; ) {
                ch = s.charAt(i);
                if(ch > '9' || ch < '0')
                    return false;
            }

            return true;
        } else {
            return false;
        }
    }
}
