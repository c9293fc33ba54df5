/*
 * Holds raw bytes with an optional charset name and converts between bytes and text. Each
 * conversion tries the stored charset first, then ISO-8859-1, then the platform default if the
 * earlier one throws. setContent clears the charset, so bytes set directly decode as ISO-8859-1
 * until setCharset is called again.
 */
package unnamed;

public class EncodedContent {
  public byte[] content;
  public String charset;

  public EncodedContent() {
    this.charset = null;
  }

  public EncodedContent(byte[] content, String charset) {
    this.content = content;
    this.charset = charset;
  }

  public final void setCharset(String charset) {
    String cs;
    // A null, empty or whitespace-only name clears the charset; otherwise the trimmed name is
    // kept, so " utf-8 " is stored as "utf-8".
    this.charset = charset == null || (cs = charset.trim()).length() <= 0? null : cs;
  }

  public final String getCharset() {
    return this.charset;
  }

  public final boolean hasCharset() {
    return this.charset != null;
  }

  public final void setContent(byte[] content) {
    this.content = content;
    this.charset = null;
  }

  public final void setText(String text) {
    if (this.charset != null) {
      try {
        this.content = text.getBytes(this.charset);
        return;
      }
      catch (Exception e1) {
      }
    }

    try {
      this.content = text.getBytes("ISO-8859-1");
      return;
    }
    catch (Exception e2) {
      this.content = text.getBytes();
    }
  }

  public final byte[] getContent() {
    return this.content;
  }

  public final int getLength() {
    return (this.content != null)? this.content.length : 0;
  }

  public final String toString() {
    if (this.content == null) {
      // With no content this returns null rather than an empty string.
      return null;
    }

    if (this.charset != null) {
      try {
        return new String(this.content, this.charset);
      }
      catch (Exception e1) {
      }
    }

    try {
      return new String(this.content, "ISO-8859-1");
    }
    catch (Exception e2) {
      return new String(this.content);
    }
  }
}
