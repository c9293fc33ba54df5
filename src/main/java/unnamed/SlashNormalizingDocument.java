package unnamed;

public class SlashNormalizingDocument extends FilterDocument {

	public SlashNormalizingDocument(UrlFilterPanel controller) {
	}

    /**
     * Lower-cases the text and turns backslashes into slashes.
     */
    public String filter(String text) {
        
        if (text != null) {
            // Keeps the length unchanged, so "a\B" becomes "a/b".
            return text.toLowerCase().replace('\\', '/');
        }
        return null;
    }
}
