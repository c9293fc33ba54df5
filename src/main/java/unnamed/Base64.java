/*
 * Decodes a length-prefixed variant of Base64 text into bytes, and strips text down to alphabet
 * characters. A 256-entry reverse lookup is built once from the standard 64-character alphabet
 * when the class loads. decode reads a leading count character and then four-character groups
 * through that lookup. filterAlphabet works on its own and can clean text before it is decoded.
 */
package unnamed;

public class Base64
{
  public static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
  /**
   * Indexed by character code. Entries for characters outside the alphabet stay 0, which is also
   * the value for 'A', so such characters decode as zero bits.
   */
  public static final byte[] decodeTable = new byte[256];

  static
  {
    for (int i = 0; i < 64; i++)
    {
      decodeTable[alphabet[i]] = (byte)i;
    }
  }

  // The first character holds the number of bytes in the last group, offset by '@'
  public static byte[] decode(String text)
  {
    int length;
    if ((length = text.length()) == 0) return new byte[0];

    // The characters after the prefix form groups of four, and the last group is decoded
    // separately as the tail. Example: length 9 gives (8 >> 2) - 1 = 1 full group; with prefix
    // 'B', tailBytes is 2 and the result holds 3 + 2 = 5 bytes.
    int groups = (length - 1 >> 2) - 1;
    int tailBytes = -64 + text.charAt(0);
    byte[] result = new byte[groups * 3 + tailBytes];
    int readPos = 1;
    int writePos = 0;

    int group = 0;

    for (; group < groups; ++group)
    {
      long bits = (Base64.decodeTable[text.charAt(readPos++)] & 0x3F) << 18;
      bits |= (Base64.decodeTable[text.charAt(readPos++)] & 0x3F) << 12;
      bits |= (Base64.decodeTable[text.charAt(readPos++)] & 0x3F) << 6;
      bits |= (Base64.decodeTable[text.charAt(readPos++)] & 0x3F) << 0;

      result[(writePos++)] = (byte)(int)(bits >> 16 & 0xFFL);

      result[(writePos++)] = (byte)(int)(bits >> 8 & 0xFFL);

      result[(writePos++)] = (byte)(int)(bits & 0xFFL);
    }
    // The tail group always reads four characters but writes only tailBytes of its three bytes,
    // most significant first.
    if (tailBytes > 0) {
      long bits = (Base64.decodeTable[text.charAt(readPos++)] & 0x3F) << 18;
      bits |= (Base64.decodeTable[text.charAt(readPos++)] & 0x3F) << 12;
      bits |= (Base64.decodeTable[text.charAt(readPos++)] & 0x3F) << 6;
      bits |= (Base64.decodeTable[text.charAt(readPos)] & 0x3F) << 0;
      result[(writePos++)] = (byte)(int)(bits >> 16 & 0xFFL);
      if (tailBytes > 1) result[(writePos++)] = (byte)(int)(bits >> 8 & 0xFFL);
      if (tailBytes > 2) result[writePos] = (byte)(int)(bits & 0xFFL);
    }

    return result;
  }

  public static String filterAlphabet(String text)
  {
    int length = text.length();
    StringBuffer buffer = new StringBuffer(length);

    for (int i = 0; i < length; i++)
    {
      char current = text.charAt(i);

      // A character is kept only if the backward scan finds it among the 64 alphabet characters,
      // so '=', whitespace and line breaks are dropped. Example: "QU=\nJD" becomes "QUJD".
      int index = Base64.alphabet.length;
      while (index-- > 0)
      {
        if (Base64.alphabet[index] == current)
        {
          buffer.append(current);
          break;
        }
      }
    }

    return buffer.toString();
  }
}
