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
  public final NamedItem[] parseListing(int format, String listing) {
    List buf=new ArrayList();
    StringTokenizer tokens=new StringTokenizer(listing,"\n\r");
    String line;
    NamedItem one;
    while (tokens.hasMoreTokens()) {
      line=tokens.nextToken();
      switch (format) {
        case 1: one=new NamedItem(line);
        break;
        case 2: one=parseUnixFirst(line);
        break;
        case 3: one=parseWindowsFirst(line);
        break;
        default: one=null;}
      if (one!=null) buf.add(one);}
    NamedItem[] list=new NamedItem[buf.size()];
    buf.toArray(list);
    Arrays.sort(list);
    return list;
  }

  /**
   * Parses a single line of a listing from an FTP server.
   */
  public final NamedItem parseLine(int format,String listing) {
    switch (format) {
      case 1: return new NamedItem(listing);
      case 2: return parseUnixFirst(listing);
      case 3: return parseWindowsFirst(listing);
      default: return null;}
  }

  private final NamedItem parseUnixEntry(String[] splits) {
    NamedItem entry;
    int fields,f;
    fields=splits.length;
    f=fields-1;
    switch (splits[0].charAt(0)) {
      case 's': // socket file
        entry=new NamedItem(splits[f]);
        entry.rank=-1;
        f-=3;
        break;
      case '-': // normal file
        entry=new NamedItem(splits[f]);
        try {entry.rank=Integer.parseInt(splits[f-4]);}
        catch (Exception e) {entry.rank=-2;}
        f-=3;
        break;
      case 'l': // symbolic link
        entry=new AliasEntry(splits[f-2],splits[f]);
        entry.rank=-1;
        f-=5;
        break;
      case 'd': // directory
        entry=new NamedItem(splits[f]);
        entry.marked=true;
        entry.rank=0;
        f-=3;
        break;
      default:
        return null;}
    try {
      entry.note=new StringBuffer().append(splits[f]).append(' ').append(splits[f+1]).append(' ').append(splits[f+2]).toString();
      if ((!entry.note.equals(dateFormatMonthDayYear.format(dateFormatMonthDayYear.parse(entry.note))))
        && (!entry.note.equals(dateFormatMonthSingleDayYear.format(dateFormatMonthSingleDayYear.parse(entry.note))))
        && (!entry.note.equals(dateFormatMonthDayTime.format(dateFormatMonthDayTime.parse(entry.note))))
        && (!entry.note.equals(dateFormatMonthSingleDayTime.format(dateFormatMonthSingleDayTime.parse(entry.note))))
        && (!entry.note.equals(dateFormatMonthSingleTime.format(dateFormatMonthSingleTime.parse(entry.note))))
        ) {
        entry.rank=-2;
        entry.note=null;}
      }
    catch (Exception e) {
      entry.rank=-2;
      entry.note=null;}
    return entry;}

  private final NamedItem parseWindowsEntry(String[] splits) {
    NamedItem entry;
    int fields,f;
    fields=splits.length;
    f=fields-1;
    entry=new NamedItem(splits[f]);
    try {
      entry.note=new StringBuffer().append(splits[0]).append(' ').append(splits[1]).toString();
      if (entry.note.equals(dateFormatMdyTime.format(dateFormatMdyTime.parse(entry.note)))) {
        if ("<DIR>".equals(splits[f-1])) {
          entry.marked=true;
          entry.rank=0;} // directory
        else {
          try {entry.rank=Integer.parseInt(splits[f-1]);}
          catch (Exception e) {
            entry.rank=-2;
            entry.note=null;}
          }
        } // parse ok
      else {
        entry.rank=-2;
        entry.note=null;}
      }
    catch (Exception e) {
      entry.rank=-2;
      entry.note=null;}
    return entry;
  }

  private final NamedItem parseWindowsFirst(String line) {
    NamedItem entry,winEntry,unixEntry;
    String[] splits;
    if ((splits=splitTokens(line))==null) return null;
    if (((winEntry=parseWindowsEntry(splits))!=null)
      && (winEntry.rank!=-2)
      ) entry=winEntry;
    else if (((unixEntry=parseUnixEntry(splits))!=null)
      && (unixEntry.rank>=0)) entry=unixEntry;
    else entry=winEntry;
    return entry;}

  private final NamedItem parseUnixFirst(String line) {
    NamedItem entry,winEntry,unixEntry;
    String[] splits;
    if ((splits=splitTokens(line))==null) return null;
    if (((unixEntry=parseUnixEntry(splits))!=null)
      && (unixEntry.rank!=-2)
      ) entry=unixEntry;
    else if (((winEntry=parseWindowsEntry(splits))!=null)
      && (winEntry.rank>=0)) entry=winEntry;
    else entry=unixEntry;
    return entry;}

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
