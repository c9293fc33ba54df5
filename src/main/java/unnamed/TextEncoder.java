package unnamed;

import java.net.URLEncoder;

/**
 * Encodes the personal texts of a licence for its ISO-8859-1 file and for the registration form.
 */
public class TextEncoder {

    /**
     * Characters outside ISO-8859-1 become HTML character references such as "&#8364;", control
     * characters a space. Text already encoded stays the same.
     */
    public static String encodeText(String s) {
        if(s == null)
            return "";
        int max = s.length();
        StringBuffer out = new StringBuffer(max + 16);
        char ch;
        for(int i = 0; i < max; i++) {
            if((ch = s.charAt(i)) > 255)
                out.append("&#").append((int) ch).append(';');
            else if(ch < ' ')
                out.append(' ');
            else
                out.append(ch);
        }
        return out.toString();
    }

    /**
     * The file form of the text, URL-encoded for a form POST.
     */
    public static String encodeUrl(String s) {
        try {
            return URLEncoder.encode(encodeText(s), "ISO-8859-1");
        } catch(Exception e) {
            return encodeText(s);
        }
    }
}
