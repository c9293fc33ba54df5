/*
 * Turns a user pattern with an optional '*' at either end into a mode mask and a case-folded text,
 * and tests strings against it. parse trims the pattern, turns the wildcards into flags, folds
 * letters with foldAccents and rejects anything empty. matches picks prefix, suffix or substring
 * matching from the exact mask value and compares the text as given, without folding it. toString
 * rebuilds the pattern with its asterisks.
 */
package unnamed;

public class TextMatcher extends MatchFlags
{
  public String pattern;

  private TextMatcher(int mode, String pattern)
  {
    super(mode);
    this.pattern = pattern;
  }

  public final char getSingleChar()
  {
    // '\0' means no single usable character: "a*" yields 'a', "*a" yields '\0'.
    if (((this.pattern == null) || (this.pattern.length() != 1))
        || ((this.flags & 4) != 0)) return '\0';
    return this.pattern.charAt(0);
  }

  public final boolean matches(String text)
  {
    // The switch tests the whole mask: 2 (trailing '*' or no wildcard) is a prefix match, 4
    // (leading '*') a suffix match and 6 (both) a substring match. Any other value, including 8,
    // matches everything. Example: "ab*" matches "abc" but not "cab".
    switch (this.flags)
    {
      case 2:
      case 1:
        return text.startsWith(this.pattern);

      case 4:
        return text.endsWith(this.pattern);

      case 6:
        if (text.indexOf(this.pattern) != -1) return true;
        return false;

      default:
        return true;
    }
  }

  // Lower-cases ASCII letters and maps accented capitals to their lower-case forms
  private static String foldAccents(String text)
  {
    int length = text.length();
    StringBuffer buffer = new StringBuffer(length);

    for (int i = 0; i < length; i++)
    {
      char current;

      // Letters A to Z (65 to 90) are moved by 32 to lower case. Any other character is looked up
      // by position in the first table and replaced by the character at the same position in the
      // second.
      if (((current = text.charAt(i)) <= 90) && (current >= 65))
        buffer.append((char)(97 + (current - 65)));
      else
      {
        int index;

        if ((index = "\u00c4\u00cb\u00cf\u00d6\u00dc\u0178\u00c1\u0106\u00c9\u00cd\u00d3\u00da\u00dd\u00c0\u00c8\u00cc\u00d2\u00d9\u00c2\u0108\u00ca\u00ce\u00d4\u00db\u0102\u0114\u010c\u010e\u011a\u00c3\u00d1\u00d5\u00c5\u010a\u0116\u00c6\u0152\u00c7\u00d8\u00d0\u00de\u0104\u0118\u0100\u0112".indexOf(current)) != -1)
          buffer.append("\u00e4\u00eb\u00ef\u00f6\u00fc\u00ff\u00e1\u0107\u00e9\u00ed\u00f3\u00fa\u00fd\u00e0\u00e8\u00ec\u00f2\u00f9\u00e2\u0109\u00ea\u00ee\u00f4\u00fb\u0103\u0115\u010d\u010f\u011b\u00e3\u00f1\u00f5\u00e5\u010b\u0117\u00e6\u0153\u00e7\u00f8\u00f0\u00fe\u0105\u0119\u0101\u0113".charAt(index));
        else
        {
          buffer.append(current);
        }
      }
    }

    // An empty result becomes null, which parse treats as no pattern.
    if (buffer.length() > 0) return buffer.toString();

    return null;
  }

  // Flag 4 marks a leading '*', flag 2 a trailing '*'
  public static TextMatcher parse(String text)
  {
    if (text == null) return null;
    String trimmed;
    // Null, blank or a lone "*" yields no matcher.
    if (((trimmed = text.trim()).length() == 0) || ("*".equals(trimmed))) return null;

    int mode = 0;

    if (trimmed.startsWith("*")) {
      mode |= 4;
      // Whitespace between a wildcard and the text is trimmed, so "* ab *" parses like "*ab*",
      // mode 6.
      trimmed = trimmed.substring(1).trim();
    }

    if (trimmed.endsWith("*")) {
      mode |= 2;
      trimmed = trimmed.substring(0, trimmed.length() - 1).trim();
    }

    if (trimmed.length() == 0) return null;

    // A pattern without wildcards becomes a prefix match, so "abc" behaves like "abc*".
    if (mode == 0) mode = 2;

    String folded;

    if ((folded = foldAccents(trimmed)) == null) return null;

    return new TextMatcher(mode, folded);
  }

  public final String toString()
  {
    // Mask 8 prints as "*" alone; parse itself only produces 2, 4 or 6.
    if (this.flags == 8) return "*";

    StringBuffer buffer = new StringBuffer();

    if ((this.flags & 4) != 0)
    {
      buffer.append('*');
    }

    buffer.append(this.pattern);

    if ((this.flags & 2) != 0)
    {
      buffer.append('*');
    }

    return buffer.toString();
  }
}
