package unnamed;

public class FileNameSanitizer extends FilterDocument {

	public FileNameSanitizer(SurfSetPanel panel) {
		super();
	}

	// keeps letters, digits, spaces and ()[]+-_ ; null if nothing is left
	@Override
	public final String filter(String oldVal) {
		String select = null;
		if (oldVal != null) {
			char ch;
			int i = 0, l;
			StringBuffer sb = new StringBuffer(l = oldVal.length());
			while (i < l) {
				// Nothing above 'z' passes, so with ch >= 'a' only lowercase letters get through;
				// for example "My File?.txt" becomes "My Filetxt".
				if ((ch = oldVal.charAt(i)) <= 'z' && ((ch >= 'a') || (ch >= 'A' && ch <= 'Z') || (ch <= '9' && ch >= '0') || (" ()[]+-_".indexOf(ch) != -1))) sb.append(ch);
				i++;
			}
			if (sb.length() > 0) select = sb.toString();
		}
		return select;
	}
}
