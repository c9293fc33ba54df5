/*
 * Two FilterDocument subclasses override filter to clean entered text. FileNameSanitizer keeps
 * only a fixed set of ASCII characters. DomainListDocument lowercases the text and then drops each
 * character found in its illegalChars list. Both return null rather than an empty string when
 * nothing is left.
 */
package unnamed;

public class FileNameSanitizer extends FilterDocument {

	public FileNameSanitizer(SurfSetPanel panel) {
		super();
	}

	// keeps letters, digits, spaces and ()[]+-_ ; null if nothing is left
	@Override
	public final String filter(String text) {
		String result = null;
		if (text != null) {
			char ch;
			int i = 0, l;
			StringBuffer sb = new StringBuffer(l = text.length());
			while (i < l) {
				// Testing ch <= 'z' first limits kept characters to ASCII, so accented letters
				// such as é are dropped; for example "My File?.txt" becomes "My Filetxt" because
				// '?' and '.' are not in the set.
				if ((ch = text.charAt(i)) <= 'z' && ((ch >= 'a') || (ch >= 'A' && ch <= 'Z') || (ch <= '9' && ch >= '0') || (" ()[]+-_".indexOf(ch) != -1))) sb.append(ch);
				i++;
			}
			if (sb.length() > 0) result = sb.toString();
		}
		return result;
	}
}

/**
 * Document filter for the domain and subdomain keyword lists.
 */
class DomainListDocument extends FilterDocument {
	/**
	 * Characters found in this string are removed by filter and all others pass through, so
	 * letters, digits, '.', '-' and space are kept.
	 */
	private static final String illegalChars
		= new StringBuffer( 50 )
			.append( (char)0x5e ) // ^
			.append( (char)0xb0 ) // °
			.append( (char)0x21 ) // !
			.append( (char)0x22 ) // "
			.append( (char)0x00b2 ) // ²
			.append( (char)0x00a7 ) // §
			.append( (char)0x00b3 ) // ³
			.append( (char)0x24 ) // $
			.append( (char)0x25 ) // %
			.append( (char)0x26 ) // &
			.append( (char)0x2f ) // /
			.append( (char)0x28 ) // (
			.append( (char)0x29 ) // )
			.append( (char)0x5b ) // [
			.append( (char)0x5d ) // ]
			.append( (char)0x7b ) // {
			.append( (char)0x7d ) // }
			.append( (char)0x3d ) // =
			.append( (char)0x3f ) // ?
			.append( (char)0x5c ) // backslash
			.append( (char)0xb4 ) // ´
			.append( (char)0x60 ) // `
			.append( (char)0x40 ) // @
			.append( (char)0x8364 ) // U+8364
			.append( (char)0x20ac ) // euro
			.append( (char)0xa2 ) // ¢
			.append( (char)0xa3 ) // £
			.append( (char)0xa5 ) // ¥
			.append( (char)0x2a ) // *
			.append( (char)0x7e ) // ~
			.append( (char)0x23 ) // #
			.append( (char)0x27 ) // '
			.append( (char)0x3c ) // <
			.append( (char)0x3e ) // >
			.append( (char)0x7c ) // |
			.append( (char)0xb5 ) // µ
			.append( (char)0x2c ) // ,
			.append( (char)0x3b ) // ;
			.append( (char)0x3a ) // :
		.toString();

	public final String filter( String s ) {
		if( s != null ) {
			// Lowercasing comes before the lookup, so "Foo.Com/x" becomes "foo.comx".
			s = s.toLowerCase();
			int           n   = s.length();
			StringBuffer  sb  = new StringBuffer( n );
			for( int i = 0; i < n; ++ i ) {
				char c = s.charAt( i );
				if( illegalChars.indexOf( c ) == -1 ) {
					if( 0xdf == c ) { // sz
						sb.append( "ss" );
					}
					else sb.append( c );
				}
			}
			// An empty result, such as input made only of illegal characters, gives null, the same
			// as null input.
			if( sb.length() > 0 )
				return sb.toString();
		}
		return null;
	}
}
