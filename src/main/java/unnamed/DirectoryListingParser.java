/*
 * Turns text listings from an FTP server into ListingEntry objects. Each line is split into
 * whitespace-separated tokens and read either as a Unix-style line, keyed on the first character
 * of its permission token, or as a Windows-style line that starts with a date. The format code
 * picks which reading is tried first, and the other serves as fallback. A failed parse is marked
 * by size -2 and a null date.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Parser for directory listings sent by an FTP server.
 */

public class DirectoryListingParser {

  public static final SimpleDateFormat dateFormatMdyTime=new SimpleDateFormat("MM-dd-yy hh:mma",Locale.ENGLISH);
  public static final SimpleDateFormat dateFormatMonthDayYear=new SimpleDateFormat("MMM dd yyyy",Locale.ENGLISH);
  public static final SimpleDateFormat dateFormatMonthSingleDayYear=new SimpleDateFormat("MMM d yyyy",Locale.ENGLISH);
  public static final SimpleDateFormat dateFormatMonthDayTime=new SimpleDateFormat("MMM dd HH:mm",Locale.ENGLISH);
  public static final SimpleDateFormat dateFormatMonthSingleDayTime=new SimpleDateFormat("MMM d HH:mm",Locale.ENGLISH);
  public static final SimpleDateFormat dateFormatMonthSingleTime=new SimpleDateFormat("MMM d H:m",Locale.ENGLISH);

  static {
    dateFormatMdyTime.setLenient(true);
    dateFormatMonthDayYear.setLenient(true);
    dateFormatMonthSingleDayYear.setLenient(true);
    dateFormatMonthDayTime.setLenient(true);
    dateFormatMonthSingleDayTime.setLenient(true);
    dateFormatMonthSingleTime.setLenient(true);}

  public DirectoryListingParser() {}

  /**
   * Parses one or more lines of a listing from an FTP server.
   */
  public final ListingEntry[] parseListing(int format, String listing) {
    // Format 1 wraps each raw line, 2 tries Unix then Windows, 3 the reverse, and any other code
    // yields an empty array. Null results such as blank lines are dropped, and the array is sorted
    // by ListingEntry's natural order.
    List buf=new ArrayList();
    StringTokenizer tokens=new StringTokenizer(listing,"\n\r");
    String line;
    ListingEntry one;
    while (tokens.hasMoreTokens()) {
      line=tokens.nextToken();
      switch (format) {
        case 1: one=new ListingEntry(line);
        break;
        case 2: one=parseUnixFirst(line);
        break;
        case 3: one=parseWindowsFirst(line);
        break;
        default: one=null;}
      if (one!=null) buf.add(one);}
    ListingEntry[] list=new ListingEntry[buf.size()];
    buf.toArray(list);
    Arrays.sort(list);
    return list;
  }

  /**
   * Parses a single line of a listing from an FTP server.
   */
  public final ListingEntry parseLine(int format,String line) {
    switch (format) {
      case 1: return new ListingEntry(line);
      case 2: return parseUnixFirst(line);
      case 3: return parseWindowsFirst(line);
      default: return null;}
  }

  /**
   * The name is the last token, and f is stepped back to the first of three date tokens. For
   * "-rw-r--r-- 1 u g 1234 Jan 05 2003 a.txt" there are 9 tokens: f starts at 8, size is token 4
   * (1234), and f becomes 5, giving date "Jan 05 2003". Any first character other than s, -, l or
   * d returns null.
   */
  private final ListingEntry parseUnixEntry(String[] splits) {
    ListingEntry entry;
    int fields,f;
    fields=splits.length;
    f=fields-1;
    switch (splits[0].charAt(0)) {
      case 's': // socket file
        entry=new ListingEntry(splits[f]);
        entry.size=-1;
        f-=3;
        break;
      case '-': // normal file
        entry=new ListingEntry(splits[f]);
        try {entry.size=Integer.parseInt(splits[f-4]);}
        catch (Exception e) {entry.size=-2;}
        f-=3;
        break;
      case 'l': // symbolic link
        entry=new LinkEntry(splits[f-2],splits[f]);
        entry.size=-1;
        f-=5;
        break;
      case 'd': // directory
        entry=new ListingEntry(splits[f]);
        entry.directory=true;
        entry.size=0;
        f-=3;
        break;
      default:
        return null;}
    try {
      entry.date=new StringBuffer().append(splits[f]).append(' ').append(splits[f+1]).append(' ').append(splits[f+2]).toString();
      // A date counts only if some format parses it and prints it back unchanged. "Jan 5 2003"
      // parses under MMM dd yyyy but prints as "Jan 05 2003", so that format rejects it, while MMM
      // d yyyy accepts it. An index out of range also lands in the catch, so even a directory can
      // end with size -2.
      if ((!entry.date.equals(dateFormatMonthDayYear.format(dateFormatMonthDayYear.parse(entry.date))))
        && (!entry.date.equals(dateFormatMonthSingleDayYear.format(dateFormatMonthSingleDayYear.parse(entry.date))))
        && (!entry.date.equals(dateFormatMonthDayTime.format(dateFormatMonthDayTime.parse(entry.date))))
        && (!entry.date.equals(dateFormatMonthSingleDayTime.format(dateFormatMonthSingleDayTime.parse(entry.date))))
        && (!entry.date.equals(dateFormatMonthSingleTime.format(dateFormatMonthSingleTime.parse(entry.date))))
        ) {
        entry.size=-2;
        entry.date=null;}
      }
    catch (Exception e) {
      entry.size=-2;
      entry.date=null;}
    return entry;}

  /**
   * Expects a date and time as the first two tokens and, just before the name, either <DIR> or a
   * size. For "01-05-03 10:30AM 1234 a.txt" the date round-trips through MM-dd-yy hh:mma and the
   * size is 1234. The entry is built before any parsing, so this never returns null.
   */
  private final ListingEntry parseWindowsEntry(String[] splits) {
    ListingEntry entry;
    int fields,f;
    fields=splits.length;
    f=fields-1;
    entry=new ListingEntry(splits[f]);
    try {
      entry.date=new StringBuffer().append(splits[0]).append(' ').append(splits[1]).toString();
      if (entry.date.equals(dateFormatMdyTime.format(dateFormatMdyTime.parse(entry.date)))) {
        if ("<DIR>".equals(splits[f-1])) {
          entry.directory=true;
          entry.size=0;} // directory
        else {
          try {entry.size=Integer.parseInt(splits[f-1]);}
          catch (Exception e) {
            entry.size=-2;
            entry.date=null;}
          }
        } // parse ok
      else {
        entry.size=-2;
        entry.date=null;}
      }
    catch (Exception e) {
      entry.size=-2;
      entry.date=null;}
    return entry;
  }

  /**
   * A Windows result is kept unless it failed. Otherwise a Unix result is used only with a size of
   * zero or more, which leaves out sockets and links at -1. When both fail, the failed Windows
   * entry is returned.
   */
  private final ListingEntry parseWindowsFirst(String line) {
    ListingEntry entry,winEntry,unixEntry;
    String[] splits;
    if ((splits=splitTokens(line))==null) return null;
    if (((winEntry=parseWindowsEntry(splits))!=null)
      && (winEntry.size!=-2)
      ) entry=winEntry;
    else if (((unixEntry=parseUnixEntry(splits))!=null)
      && (unixEntry.size>=0)) entry=unixEntry;
    else entry=winEntry;
    return entry;}

  /**
   * Mirror of parseWindowsFirst, except that a Unix entry at size -1 passes the first test. The
   * last fallback is the Unix entry, which is null for an unknown type character.
   */
  private final ListingEntry parseUnixFirst(String line) {
    ListingEntry entry,winEntry,unixEntry;
    String[] splits;
    if ((splits=splitTokens(line))==null) return null;
    if (((unixEntry=parseUnixEntry(splits))!=null)
      && (unixEntry.size!=-2)
      ) entry=unixEntry;
    else if (((winEntry=parseWindowsEntry(splits))!=null)
      && (winEntry.size>=0)) entry=winEntry;
    else entry=unixEntry;
    return entry;}

  /**
   * Any character at or below the space character separates tokens, tabs and control characters
   * included. " a\tb " gives [a, b], and a line with no tokens gives null.
   */
  private final String[] splitTokens(String line) {
    int i,len;
    char c;
    String[] splits;
    List vec=new ArrayList(11);
    for (i=0,len=line.length();i<len;) {
      for (;(i<len)&&((c=line.charAt(i))<=' ');i++) ;
      if (i==len) break; // only white space left
      int start=i;
      for (i++;i<len&&((c=line.charAt(i))>' ');i++) ;
      vec.add(line.substring(start,i));}
    if ((i=vec.size())<1) return null;
    splits=new String[i];
    vec.toArray(splits);
    return splits;
  }

}
