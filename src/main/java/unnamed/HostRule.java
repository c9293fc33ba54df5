package unnamed;

/**
 * Match flags: 1 exact host, 2 prefix (trailing '*'), 4 suffix (leading '*'),
 * 6 substring, 8 any host.
 */
public class HostRule extends MatchFlags {
  public String hostPattern;

  public String topLevelDomain;

  private HostRule(int matchFlags, String pattern, String tld) {
    super(matchFlags);
    this.hostPattern = pattern;
    this.topLevelDomain = tld;
  }

  public final boolean hasTopLevelDomain() {
    return this.topLevelDomain != null;
  }

  public final boolean matchesTopLevelDomain(String host) {
    if (this.topLevelDomain == null) {
      return true;
    }

    int index = host.lastIndexOf('.');
    if (index != -1) {
      host = host.substring(index + 1);
    }

    index = host.lastIndexOf('%');
    if (index != -1) {
      host = host.substring(0, index);
    }

    return this.topLevelDomain.equals(host);
  }

  public final StringBuffer toPatternString() {
    StringBuffer pattern = new StringBuffer();

    if (this.flags == 8) {
      return pattern.append('*');
    }

    if ((this.flags & 4) != 0) {
      pattern.append('*');
    }

    pattern.append(this.hostPattern);

    if ((this.flags & 2) != 0) {
      pattern.append('*');
    }

    return pattern;
  }

  public final boolean matchesHost(String host) {
    host = host.toLowerCase();

    switch (this.flags) {
      case 1:
        return host.equals(this.hostPattern);

      case 2:
        return host.startsWith(this.hostPattern);

      case 4:
        return host.endsWith(this.hostPattern);

      case 6:
        return host.indexOf(this.hostPattern) != -1;
    }
    return true;
  }

  public static HostRule parseRule(String hostPattern) {
    if (hostPattern == null || (hostPattern = hostPattern.trim()).length() == 0) {
      return null;
    }

    StringBuffer buffer = new StringBuffer(hostPattern);
    int matchFlags = 0;

    if (buffer.charAt(0) == '*') {
      buffer.deleteCharAt(0);
      matchFlags = 4;
    }

    int index;
    if ((index = buffer.lastIndexOf(".")) == -1 && (index = buffer.length()) == 0) {
      return null;
    }

    if (--index == -1) {
      matchFlags = 8;
    }
    else if (buffer.charAt(index) == '*') {
      buffer = buffer.deleteCharAt(index);
      matchFlags |= 2;
    }

    String host;
    if ((host = normalizeHost(buffer.toString())) == null) {
      return null;
    }

    String tld = null;
    boolean hasLetter = false;
    boolean hasDigit = false;

    if ((index = host.lastIndexOf('.')) != -1) {
      if (index == 0) {
        if (host.length() == 1) {
          return null;
        }

        return new HostRule(8, null, host.substring(1));
      }

      tld = host.substring(index + 1);

      char ch = 0;
      for (int i = tld.length(); i-- > 0;) {
        if ((ch = tld.charAt(i)) >= '0' && ch <= '9') {
          hasDigit = true;
        }
        else {
          hasLetter = true;
        }
      }

      if (hasLetter && !hasDigit) {
        host = host.substring(0, index);
      }
      else if (!hasLetter) {
        if (isIpAddress(host)) {
          tld = null;
          hasDigit = true;
        }
        else {
          hasDigit = false;
          host = host.substring(0, index);
          tld = null;
        }
      }
      else {
        host = host.substring(0, index);
        tld = null;
      }

      if (host.length() == 0) {
        return null;
      }
    }

    if (!hasDigit && (index = host.lastIndexOf('.')) != -1 && (host = host.substring(index + 1)).length() == 0) {
      return null;
    }

    if (matchFlags == 0) {
      matchFlags = hasDigit || tld == null? 2 : 1;
    }

    return new HostRule(matchFlags, host, tld);
  }

  public final char getSingleChar() {
    return (this.hostPattern == null || this.hostPattern.length() != 1 || (this.flags & 4) != 0)? '\u0000' : this.hostPattern.charAt(0);
  }

  private static String normalizeHost(String host) {
    char ch = 0;

    int len = host.length();

    int index;
    if ((index = host.indexOf("//")) != -1) {
      host = host.substring(index + 2);
    }

    if ((index = host.indexOf('/')) != -1) {
      host = host.substring(0, index);
    }

    // strip a numeric port
    if ((index = host.lastIndexOf(':')) != -1) {
      try {
        Integer.parseInt(host.substring(index + 1));
        host = host.substring(0, index);
      }
      catch (Exception e) {
      }
    }

    if ((index = host.lastIndexOf(':')) != -1) {
      host = host.substring(index + 1);
    }

    StringBuffer buffer = new StringBuffer(len = host.length());
    for (int i = 0; i < len; i++) {
      ch = host.charAt(i);
      if ((ch >= 'a' && ch <= 'z') || (ch <= '9' && ch >= '0') || ch == '.' || ch == '-' || ch == '_') {
        buffer.append(ch);
      }
      else if (ch >= 'A' && ch <= 'Z') {
        buffer.append((char)(ch + 32));
      }
    }

    if (buffer.length() <= 0) {
      return null;
    }
    return buffer.toString();
  }

  private static boolean isIpAddress(String host) {
    char ch;
    for (int i = host.length(); i-- > 0;) {
      if ((((ch = host.charAt(i)) < '0' || ch > '9') && ch != '.')) {
        return false;
      }
    }
    return true;
  }

  public final String toString() {
    StringBuffer buffer = toPatternString();
    if (this.topLevelDomain != null) {
      buffer.append('.').append(this.topLevelDomain);
    }
    return buffer.toString();
  }
}
