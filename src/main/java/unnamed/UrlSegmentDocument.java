/*
 * Input filter for the fourth URL-filter list: the text is lower-cased, backslashes, slashes,
 * question marks and hash signs are removed, and null is returned when nothing is left; the
 * controller argument is ignored.
 */
package unnamed;

public class UrlSegmentDocument extends FilterDocument {

    public UrlSegmentDocument(UrlFilterPanel controller) {
    }
    
    /**
     * Lower-cases the text and strips '\\', '/', '?' and '#'.
     */
    public String filter(String text) {
        
        if (text != null) {
            String   lowerCase  = text.toLowerCase();
            int      length     = lowerCase.length();
            char     aChar;
            StringBuffer buffer = new StringBuffer(length);
            
            for (int i = 0; i < length; i++) {
                aChar = lowerCase.charAt(i);
                if ("\\/?#".indexOf(aChar) == -1) {
                    buffer.append(aChar);
                }
            }
            // Example: "A/B?c" yields "abc", while "/?" leaves an empty buffer and yields null,
            // just as null input does.
            if (buffer.length() > 0) {
                return buffer.toString();
            }
        }
        return null;
    }

}
