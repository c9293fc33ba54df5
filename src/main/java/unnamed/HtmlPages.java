package unnamed;

import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import javax.swing.Icon;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.basic.BasicBorders;

public class HtmlPages
implements Runnable
{
  public final ComboBoxUpdater updater;

  public HtmlPages(ComboBoxUpdater f) {
    updater = f;
  }

  public final void run() {
    updater.comboBox
      .setSelectedIndex(((ArrayComboBoxModel)updater.comboBox.getModel())
      .indexOf(new RefreshInterval(updater.interval, 0)));





    updater.comboBox.repaint();
  }


  public static Border buttonBorder;
  public static Border comboBorder;
  public static Border tableBorder;
  public static Border dashBorder;
  public static Border stripeBorder;
  public static Border sunkenBorder;
  public static Border raisedBorder;
  public static Border marginBorder;
  public static Border lineBorder;
  public static Border focusBorder;
  public static Border footerBorder;
  public static Border titleBorder;
  public static Border listBorder;
  public static Border tabBorder;
  public static Icon minimizeIcon;
  public static Icon closeIcon;
  public static Icon arrowIcon;
  public static MinusIcon minusIcon;
  public static PlusIcon plusIcon;

  public static Border getTabBorder() {
    if (tabBorder == null) {
      tabBorder = new BorderUIResource.CompoundBorderUIResource(new TabBorder(null), new BasicBorders.MarginBorder());
    }

    return tabBorder;
  }

  public static Border getListBorder() {
    if (listBorder == null) {
      listBorder = new BorderUIResource.CompoundBorderUIResource(new ListBorder(null), new BasicBorders.MarginBorder());
    }

    return listBorder;
  }

  public static Border getTitleBorder() {
    if (titleBorder == null) {
      titleBorder = new BorderUIResource.CompoundBorderUIResource(new TitleBorder(null), new BasicBorders.MarginBorder());
    }

    return titleBorder;
  }

  public static Border getFooterBorder() {
    if (footerBorder == null) {
      footerBorder = new BorderUIResource.CompoundBorderUIResource(new FooterBorder(null), new BasicBorders.MarginBorder());
    }

    return footerBorder;
  }

  public static Border getFocusBorder() {
    if (focusBorder == null) {
      focusBorder = new FocusBorder(null);
    }

    return focusBorder;
  }

  public static Border createShadowBorder() {
    return new ShadowBorder(null);
  }

  public static Border getLineBorder() {
    if (lineBorder == null) {
      lineBorder = new LineBorder(null);
    }

    return lineBorder;
  }

  public static Border getMarginBorder() {
    if (marginBorder == null) {
      marginBorder = new BorderUIResource(new BasicBorders.MarginBorder());
    }

    return marginBorder;
  }

  public static Border getRaisedBorder() {
    if (raisedBorder == null) {
      raisedBorder = new BorderUIResource.CompoundBorderUIResource(new RaisedBorder(null), new BasicBorders.MarginBorder());
    }

    return raisedBorder;
  }

  public static Border getSunkenBorder() {
    if (sunkenBorder == null) {
      sunkenBorder = new BorderUIResource.CompoundBorderUIResource(new SunkenBorder(null), new BasicBorders.MarginBorder());
    }

    return sunkenBorder;
  }

  public static Border createGroovedBorder() {
    return new GroovedBorder(null);
  }

  public static Border getStripeBorder() {
    if (stripeBorder == null) {
      stripeBorder = new StripeBorder(null);
    }

    return stripeBorder;
  }

  public static Border getDashBorder() {
    if (dashBorder == null) {
      dashBorder = new BorderUIResource.CompoundBorderUIResource(new DashBorder(null), new BasicBorders.MarginBorder());
    }

    return dashBorder;
  }

  public static Border getComboBorder() {
    if (comboBorder == null) {
      comboBorder = new CompoundBorder(new ComboBorder(null), new BasicBorders.MarginBorder());
    }

    return comboBorder;
  }

  public static Border getTableBorder() {
    if (tableBorder == null) {
      tableBorder = new CompoundBorder(new TableBorder(null), new BasicBorders.MarginBorder());
    }

    return tableBorder;
  }

  public static Border getButtonBorder() {
    if (buttonBorder == null) {
      buttonBorder = new BorderUIResource.CompoundBorderUIResource(new ButtonBorder(null), new BasicBorders.MarginBorder());
    }

    return buttonBorder;
  }

  public static void paintArrow(Graphics graphics, int x, int y) {
    drawArrow(graphics, x, y);
  }

  public static Icon createBlankIcon() {
    return new BlankIcon(null);
  }

  public static Icon getArrowIcon() {
    if (arrowIcon == null) {
      arrowIcon = new ArrowIcon(null);
    }

    return arrowIcon;
  }

  public static Icon getCloseIcon() {
    if (closeIcon == null) {
      closeIcon = new CloseIcon(null);
    }

    return closeIcon;
  }

  public static Icon getMinimizeIcon() {
    if (minimizeIcon == null) {
      minimizeIcon = new MinimizeIcon(null);
    }

    return minimizeIcon;
  }

  private static void drawArrow(Graphics graphics, int x, int y) {
    graphics.translate(x, y);
    graphics.drawLine(3, 5, 3, 5);
    graphics.fillRect(3, 6, 2, 2);
    graphics.drawLine(4, 8, 9, 3);
    graphics.drawLine(5, 8, 9, 4);
    graphics.drawLine(5, 9, 9, 5);
    graphics.translate(-x, -y);
  }

  public static Icon getPlusIcon() {
    if (plusIcon == null) {
      plusIcon = new PlusIcon(null);
    }

    return plusIcon;
  }

  public static Icon getMinusIcon() {
    if (minusIcon == null) {
      minusIcon = new MinusIcon(null);
    }

    return minusIcon;
  }


  public static final void logMessage(Object o) {
    System.out.println(o);
  }

  public static final void logError(Object o, Throwable t) {
    System.err.println(o);
    if (t != null) {
      do {
        System.err.println(new StringBuffer(100).append(t.getClass().getName())
                .append(' ').append(t.getMessage()));
      }
      while ((t = t.getCause()) != null);
    }
  }

  public static void readGifBlocks(InputStream inputStream, byte[][] output) throws Exception {
    StringBuffer stringBuffer = new StringBuffer();
    int i;
    while (((i = inputStream.read())) != '\n') {
      stringBuffer.append((char) i);
    }
    byte[] sizes = new byte[2];

    for (int i2 = output.length; --i2 >= 0;) {
      inputStream.read(sizes, 0, 2);
      i = ((sizes[0] & 0xff) << 8 | sizes[1] & 0xff) + 6;
      byte[] block = new byte[i];
      block[0] = 71; // G
      block[1] = 73; // I
      block[2] = 70; // F
      block[3] = 56; // 8
      block[4] = 57; // 9
      block[5] = 97; // a

      for (; --i >= 6; ) {
        block[i] = (byte)inputStream.read();
      }
      output[i2] = block;
    }
    inputStream.close();
  }

  public static byte[] concatBytes(String string, byte[] bytes) {
    if (string == null) {
      return bytes == null? new byte[0]: bytes;
    }

    byte[] bytesResult;
    try {
      bytesResult = string.getBytes("ISO-8859-1");
    } catch (Exception exception) {
      bytesResult = string.getBytes();
    }

    if (bytes == null) {
      return bytesResult;
    }
    int bytesLength = bytesResult.length;
    int otherBytesLength = bytes.length;
    byte[] newBytesResult = new byte[bytesLength + otherBytesLength];
    System.arraycopy(bytesResult, 0, newBytesResult, 0, bytesLength);
    System.arraycopy(bytes, 0, newBytesResult, bytesLength, otherBytesLength);
    return newBytesResult;
  }

  public static void appendFormatted(StringBuffer stringBuffer, String string, String[] args) {
    int i;
    if (((i = string.indexOf('\000', 0)) == -1)) {
      stringBuffer.append(string);
      return;
    }

    int i1 = 0;
    do {
      stringBuffer.append(string.substring(i1, i));
      char c;
      if ((c = string.charAt(i + 1)) >= 0 && c < args.length) {
        stringBuffer.append(args[c]);
      }
      i1 = i + 2;
    }
    while ((i = string.indexOf('\000', i1)) != -1);
    if (i1 < string.length()) {
      stringBuffer.append(string.substring(i1));
    }
  }

  public static String formatString(int index1, int index2, String[] args) {
    String string = getString(index1, index2);
    StringBuffer sb = new StringBuffer(string.length()+100);
    appendFormatted(sb, string, args);
    return sb.toString();
  }

  public static void appendLookup(StringBuffer buffer, int index, String[] args) {
    String string = getString(index, language.getLanguageIndex());
    appendFormatted(buffer, string, args);
  }

  public static String formatDefault(int index, String[] args) {
    return formatString(index, language.getLanguageIndex(), args);
  }

  public static void appendLookupSingle(StringBuffer buffer, int index, String string) {
    String str = getString(index, language.getLanguageIndex());

    appendFormatted(buffer, str, new String[] {string});
  }

  public static String formatSingle(int index, String string) {
    return formatDefault(index, new String[] {string});
  }

  public static BrowserSettings language;
  public static String[][] strings;

  public static String getString(int id, int language) {
    try {
      return strings[id][language];
    } catch (Exception exception) {
      return "";
    }
  }
  public static String getStringDefault(int index) {
    return getString(index, language.getLanguageIndex());
  }

  public static String[][] readStringTable(InputStream inputStream, String string) throws Exception {
    StringBuffer stringBuffer = new StringBuffer(30);
    int i;
    while ((i = inputStream.read()) != '\n') {
      stringBuffer.append((char)i);
    }
    if ((!stringBuffer.toString().startsWith(string))) {
      throw new Exception((String) null);
    }
    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(inputStream), "ISO-8859-1"));

    String[][] stringArray = new String[i = Integer.parseInt(bufferedReader.readLine())][2];
    while (i > 0) {
      i--;

      // each entry holds two strings, each terminated by char 255
      StringBuffer stringBuffer1 = new StringBuffer();
      int i1;
      while ((i1 = bufferedReader.read()) != 255) {
        stringBuffer1.append((char)i1);
      }
      stringArray[i][0] = stringBuffer1.toString();
      stringBuffer1 = new StringBuffer();
      while ((i1 = bufferedReader.read()) != 255) {
        stringBuffer1.append((char)i1);
      }
      stringArray[i][1] = stringBuffer1.toString();
    }

    bufferedReader.close();
    inputStream.close();

    return stringArray;
  }

  public static String guessMimeType(String s) {
    if (s.startsWith("gif8")) {
      return "image/gif";
    } else if (s.indexOf("png", 1) == 1) {
      return "image/png";
    } else if (s.startsWith("pk") || s.startsWith("\037\213\b")) {
      return "application/zip";
    } else if (s.startsWith("fws")) {
      return "application/futuresplash";
    } else if (s.startsWith("mscf")) {
      return "application/vnd.ms-cab-compressed";
    } else if (s.startsWith("\u00ff\u00f8\u00ff") || s.indexOf("jfif") != -1) {
      return "image/jpeg";
    } else if (s.startsWith("\u00ea\u00fe\u00ba\u00be")) {
      return "application/java";
    } else if (s.indexOf("**ace**") != -1) {
      return "application/zip";
    } else if (s.startsWith("%pdf-")) {
      return "application/pdf";
    } else if (s.startsWith("mz")) {
      return "application/octet-stream";
    } else if (s.startsWith("bm")) {
      return "image/bmp";
    } else if (s.startsWith("fws") || s.startsWith("cws")) {
      return "application/x-shockwave-flash";
    } else if (s.startsWith("riff")) {
      return "audio/wav";
    } else if (s.startsWith("bzh91")) {
      return "application/x-bzip2";
    } else if (s.startsWith("mthd")) {
      return "audio/mid";
    } else if (s.startsWith("rar!\u001a\u0007")) {
      return "application/x-rar-compressed";
    } else {
      return null;
    }
  }

  public static final String appendHistoryHeader(StringBuffer stringBuffer, int intTag) {
    String string = new StringBuffer().append(getStringDefault(79)).append(':').append(' ').toString();
    StringBuffer stringBuffer1 = new StringBuffer(30);
    stringBuffer1.append(string);

    String string1;
    switch (intTag) {
      case 1:
      {
        stringBuffer1.append("Offline");
        string1 = "offline";
        break;
      }
      default:
      {
        stringBuffer1.append("Online");
        string1 = "online";
        break;
      }
      case 3:
      {
        stringBuffer1.append("File Not Found");
        string1 = "fileNotFound";
      }
    }
    stringBuffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n<html><head><meta http-equiv='expires' content='0' /><meta http-equiv='cache-control' content='no-cache' /><meta http-equiv='pragma' content='no-cache' /><title>").append(stringBuffer1).append("</title><link href='/favicon.ico' rel='shortcut icon'><style type='text/css'><!--\n");

    appendStyles(stringBuffer);
    stringBuffer.append("table.s,td.s{font-size:15px;color:#FFFFFF;background-color:#990000;}a.s{font-size:15px;text-decoration:none;}a.s:link    { color:#ffffff; }a.s:visited { color:#ffffff; }a.s:active  { color:#ffffff; }a.s:hover   { color:#000000; }\n#footbar      {margin:0px; padding:0px;}\n#footbar table{margin:0px; padding:0px;width:100%;}\n#footbar tr   {margin:0px; padding:0px; white-space:nowrap;}\n#footbar td   {margin:0px; padding:0px; white-space:nowrap;}\n#footbar td.empty {margin:0px; padding:0px 0px 10em 0px;}\n#footbar td.backImg {padding:3em 0px 0px 1em; vertical-align:baseline;}\n#footbar td.back    {padding:3em 0px 0px 0px; vertical-align:baseline; text-align:left; white-space:nowrap;}\n#footbar td.next    {padding:3em 0px 0px 0px; vertical-align:baseline; text-align:right; white-space:nowrap;}\n#footbar td.nextImg {padding:3em 3em 0px 0px; vertical-align:baseline;}\n#footbar td.l {text-align:left;   vertical-align:baseline; white-space:nowrap;}\n#footbar td.c {text-align:center; vertical-align:baseline; white-space:nowrap; width:100%;}\n#footbar td.r {text-align:right;  vertical-align:baseline; white-space:nowrap;}\n#footbar a {background-color:#FFFFFF; text-decoration:none;}\n\n--></style></head><body><table bgcolor='#990000' border=0 cellpadding='0' cellspacing='0' width='100%' class='s'><tr><td width=100% nowrap class='s'>&nbsp;&nbsp;").append(stringBuffer1).append("</td><td nowrap class='s'><a class='s' href='http://ls'><img class='s' src=18.gif border='0' alt='root' title='").append(getStringDefault(644)).append("'></a>&nbsp;");
    stringBuffer.append("<a class='s' href='").append(string1).append("DEL.html'><img class='s' src=37.gif border='0' alt='").append(getStringDefault(77)).append("' title='").append(getStringDefault(77)).append(' ').append(stringBuffer1).append("'></a>");
    stringBuffer.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a class='s' href='online.html'><img src=47.gif border='0' title='").append(string).append("Online' alt=Online></a>&nbsp;<a class='s' href='offline.html'><img src=48.gif border='0' title='").append(string).append("Offline' alt='Offline'></a>&nbsp;<a class='s' href='fileNotFound.html'><img src=49.gif border='0' title='").append(string).append("File Not Found' alt='File Not Found'></a>&nbsp;</td></tr></table><div class='body'>");
    return string1;
  }



  public static final String buildStylesheet(String string) {
    boolean flag2 = string.indexOf('s') != -1;
    StringBuffer stringBuffer = new StringBuffer(2500);


    appendBaseStyle(stringBuffer, new StringBuffer().append(AppState.getFontSize()).append("px").toString());
    stringBuffer.append("a{text-decoration:none;}\n");
    stringBuffer.append("table{margin:0px; padding:0px; vertical-align:middle; white-space:nowrap; font-size:1em;}\ntr   {margin:0px; padding:0px; vertical-align:middle; white-space:nowrap;}\ntd   {margin:0px; padding:0px; vertical-align:middle; white-space:nowrap;}\n");
    stringBuffer.append("#n {color:#FFFFFF;background-color:#990000;}\n");
    stringBuffer.append("#n a{text-decoration:none;}\n#n a:link    {color:#FFFFFF;}\n#n a:visited {color:#FFFFFF;}\n#n a:active  {color:#FFFFFF;}\n#n a:hover   {color:#000000;}\n#n img{align:center;  }\n");
    stringBuffer.append("#s {background-color:#e0e0e0}\n");
    stringBuffer.append("#h {background-color:#ededed}\n");
    stringBuffer.append("#h a{text-decoration:none;}\n#h a:link    {color:#0000ff;}\n#h a:visited {color:#0000ff;}\n#h a:active  {color:#0000ff;}\n#h a:hover   {color:#000000;}\n");
    stringBuffer.append("#d {background-color:#f8f8f8}\n");
    stringBuffer.append("#d a{text-decoration:none;}\n#d a:link    {color:#0000ff;}\n#d a:visited {color:#0000ff;}\n#d a:active  {color:#0000ff;}\n#d a:hover   {color:#000000;}\n");
    stringBuffer.append("#content {color:#000000;background-color:#ffffff;");
    stringBuffer
      .append(flag2 ? "margin-top:5px;margin-left:5px;margin-right:0px;margin-bottom:0px;"
              : "margin-top:5px;margin-left:15px;margin-right:15px;margin-bottom:30px;");
    stringBuffer.append("}#content a{color:#0000ff}\n");
    stringBuffer.append("#content a:hover   {color:#000000}\n");
    stringBuffer.append("tr.g {background:#feffd2}\ntr.w {background:#ffffff}\n");
    stringBuffer.append("#content .ls a        {margin:0px 5px 0px 0px;}\n#content .ls a:link    {color:#5A7394;}\n#content .ls a:visited {color:#5A7394;}\n#content .ls a:active  {color:#000000;}\n");



    stringBuffer.append("#content .sub {text-align:right; }\n#content .sub a{color:#000000;}\n");
    stringBuffer.append("#content .dt b{font-weight:normal;color:#000000;}\n");
    stringBuffer.append("#content .file a      {margin:0px 5px;}\n");
    stringBuffer.append("#content .date {font-family:monospace;}\n");



    stringBuffer.append("#content div {margin-bottom:10px;}\n");


    stringBuffer.append("#content span{color:#008000}\n");
    stringBuffer.append("#content span.descrLabel{color:#f06000;}\n");
    stringBuffer.append("\n#footbar      {margin:0px; padding:0px;}\n#footbar table{margin:0px; padding:0px;width:100%;}\n#footbar tr   {margin:0px; padding:0px; white-space:nowrap;}\n#footbar td   {margin:0px; padding:0px; white-space:nowrap;}\n#footbar td.empty {margin:0px; padding:0px 0px 10em 0px;}\n#footbar td.backImg {padding:3em 0px 0px 1em; vertical-align:baseline;}\n#footbar td.back    {padding:3em 0px 0px 0px; vertical-align:baseline; text-align:left; white-space:nowrap;}\n#footbar td.next    {padding:3em 0px 0px 0px; vertical-align:baseline; text-align:right; white-space:nowrap;}\n#footbar td.nextImg {padding:3em 3em 0px 0px; vertical-align:baseline;}\n#footbar td.l {text-align:left;   vertical-align:baseline; white-space:nowrap;}\n#footbar td.c {text-align:center; vertical-align:baseline; white-space:nowrap; width:100%;}\n#footbar td.r {text-align:right;  vertical-align:baseline; white-space:nowrap;}\n#footbar a {background-color:#FFFFFF; text-decoration:none;}\n");
    stringBuffer.append("#footbar a:link    {color:#990000;}\n");
    stringBuffer.append("#footbar a:visited {color:#772200;}\n");
    stringBuffer.append("#footbar a:hover   {color:#000000;}\n");
    stringBuffer.append("#footbar a:active  {color:#990000;}\n");
    return stringBuffer.toString();
  }

  public static String buildInfoPage(int index1, String string1, int index2, String string2) {
    StringBuffer stringBuffer = new StringBuffer(1000);

    appendPage(stringBuffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n<html><head><meta http-equiv='expires' content='0' /><meta http-equiv='cache-control' content='no-cache' /><meta http-equiv='pragma' content='no-cache' />"),

            getStringDefault(index1),
            "<link rel='stylesheet' type='text/css' href='http://vendor.example/1.css' title='default'><link rel='stylesheet' type='text/css' media='print' href='http://vendor.example/2.css'>",
            string1);


    stringBuffer.append("<p>");
    appendLookupSingle(stringBuffer, index2, string2);
    stringBuffer.append("<p></div>");
    appendFooter(stringBuffer);
    return stringBuffer.toString();
  }

  public static final void appendFooter(StringBuffer stringBuffer) {
    stringBuffer.append("<div id='footbar'><table cellpadding='0' cellspacing='0'><tr><td width='10px'></td><td class='l'><a href='http://www.");
    stringBuffer.append(AppState.getDomain()).append("/WebAssistant/'>&copy; Vendor, ");
    AppState.appendCopyright(stringBuffer);
    stringBuffer.append("</a></td><td class='r'><a href='mailto:WebAssistant@").append(AppState.getDomain()).append(getStringDefault(632)).append("'><img src='http://vendor.example/28.gif' alt='mail'> WebAssistant@").append(AppState.getDomain()).append("</a></td><td width='10px'></td></tr></table></div></body></html>");
  }

  public static final String buildUpdateInfo(int i, String s, int j, String s2) {
    StringBuffer buffer = new StringBuffer(1000);

    buffer.append("<html>").append(getStringDefault(i)).append("<br><table border='0' cellpadding='0' cellspacing='0'><tr><td nowrap>").append(getStringDefault(234)).append("</td><td>").append(s).append("</td></tr><tr>");
    if (j > 0) {
      buffer.append("<td nowrap>").append(getStringDefault(233)).append("</td><td>").append(j).append(" Bytes</td></tr><tr>");
    }
    buffer.append("<td>&nbsp;</td><td>&nbsp;</td></tr><tr><td nowrap>").append(getStringDefault(232)).append("</td><td>").append(s2).append("</td></tr></table>");
    return buffer.toString();
  }

  public static final void appendValidatorHeader(StringBuffer stringBuffer, String charset, String string, String url) {
    stringBuffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n<html><head><meta http-equiv='expires' content='0' /><meta http-equiv='cache-control' content='no-cache' /><meta http-equiv='pragma' content='no-cache' /><meta http-equiv='content-type' content='text/html; charset=").append(charset).append("'>");
    appendSimpleHead(stringBuffer, getStringDefault(92),
            "<link type='text/css' href='/1.css' rel='stylesheet' title='default'><link type='text/css' href='/2.css' rel='stylesheet' media='print'>");
    stringBuffer.append(string).append("<br><form action='htmlValidator.html' method='get' accept-charset='ISO-8859-1'> URL: <input type='text' name='url' size='50' value='").append(escapeHtml(url)).append("'> <input type='submit' value='OK'></form>");
  }

  public static final String buildFilterPage(HostUrl request, String string) {
    StringBuffer stringBuffer = new StringBuffer(1000);

    appendPage(stringBuffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n<html><head><meta http-equiv='expires' content='0' /><meta http-equiv='cache-control' content='no-cache' /><meta http-equiv='pragma' content='no-cache' />"),
            getStringDefault(440),
            "<link rel='stylesheet' type='text/css' href='http://vendor.example/1.css' title='default'><link rel='stylesheet' type='text/css' media='print' href='http://vendor.example/2.css'>",
            "surfSet.html#filter");
    stringBuffer.append("<table><tr><td>URL: </td><td>").append(escapeHtml(request.getUrl())).append("</td></tr>");
    String fileName;
    if ((fileName = request.getFileName()) != null) {
      stringBuffer.append("<tr><td>File:</td><td>").append(escapeHtml(fileName)).append("</td></tr>");
    }
    stringBuffer.append("</table><br>").append(getStringDefault(85)).append("<br>").append(string).append("<br><br>");
    appendBackLink(stringBuffer, "surfSet.html#filter");
    stringBuffer.append("<br><br><table cellspacing='10px'>");
    appendActionRows(stringBuffer, request);
    stringBuffer.append("</table></div><br></div>");
    appendFooter(stringBuffer);
    return stringBuffer.toString();
  }

  public static final String buildAccessDeniedPage(String string) {
    StringBuffer stringBuffer = new StringBuffer(1000);

    stringBuffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n<html><head><meta http-equiv='expires' content='0' /><meta http-equiv='cache-control' content='no-cache' /><meta http-equiv='pragma' content='no-cache' />").append("<title>").append(getStringDefault(94)).append("</title></head><body><h1>").append(getStringDefault(94)).append("</h1><p>").append(getStringDefault(93)).append("<p><i>").append(string).append("</i><br><br><a href='");
    AppState.urlDoc(stringBuffer, "option.html#access");
    stringBuffer.append("'>").append(getStringDefault(86)).append("</a><br><br><br><br><a href='http://www.").append(AppState.getDomain()).append("/WebAssistant/'>&copy; Vendor, ");
    AppState.appendCopyright(stringBuffer);
    stringBuffer.append("</a><br><a href='mailto:WebAssistant@").append(AppState.getDomain()).append(getStringDefault(632)).append("'>WebAssistant@").append(AppState.getDomain()).append("</a></body></html>");
    return stringBuffer.toString();
  }

  public static final String buildNotImplementedPage(String string) {
    StringBuffer stringBuffer = new StringBuffer(1000);

    appendPage(stringBuffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n<html><head><meta http-equiv='expires' content='0' /><meta http-equiv='cache-control' content='no-cache' /><meta http-equiv='pragma' content='no-cache' />"),
            getStringDefault(87),
            "<link rel='stylesheet' type='text/css' href='http://vendor.example/1.css' title='default'><link rel='stylesheet' type='text/css' media='print' href='http://vendor.example/2.css'>",
            "mainMenu.html");
    stringBuffer.append("<h3>").append(getStringDefault(650)).append("</h3>").append(getStringDefault(649)).append("<p><i>").append(string).append("</i><p></div>");
    appendFooter(stringBuffer);
    return stringBuffer.toString();
  }

  public static final String buildHttpsErrorPage(RequestTarget target, String string) {
    StringBuffer stringBuffer = new StringBuffer(1000);

    appendPage(stringBuffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n<html><head><meta http-equiv='expires' content='0' /><meta http-equiv='cache-control' content='no-cache' /><meta http-equiv='pragma' content='no-cache' />"),
            getStringDefault(623),
            "<link rel='stylesheet' type='text/css' href='http://vendor.example/1.css' title='default'><link rel='stylesheet' type='text/css' media='print' href='http://vendor.example/2.css'>",
            "surfSet.html#https");
    stringBuffer.append("URL: ").append(escapeHtml(String.valueOf(target))).append("<br>").append(getStringDefault(622)).append("<br>").append(getStringDefault(621)).append(": ").append(string).append(" <br>");
    appendBackLink(stringBuffer, "surfSet.html#https");
    stringBuffer.append("<table cellspacing='10px'>");
    appendActionRows(stringBuffer, target);
    stringBuffer.append("</table></div><br></div>");
    appendFooter(stringBuffer);
    return stringBuffer.toString();
  }

  public static final String buildPageEnd() {
    StringBuffer stringBuffer = new StringBuffer(500).append("</div><br><br>");
    appendFooter(stringBuffer);
    return stringBuffer.toString();
  }

  public static final String buildDiaryAddedPage(String string) {
    StringBuffer stringBuffer = new StringBuffer(1000)
            .append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n<html><head><meta http-equiv='expires' content='0' /><meta http-equiv='cache-control' content='no-cache' /><meta http-equiv='pragma' content='no-cache' />");
    if (AppState.settings.useJavaScript) {
      stringBuffer.append("<meta http-equiv='refresh' content='0; URL=javascript:window.history.go(-2)'>");
    }
    appendPage(stringBuffer, getStringDefault(62),
            "<link rel='stylesheet' type='text/css' href='http://vendor.example/1.css' title='default'><link rel='stylesheet' type='text/css' media='print' href='http://vendor.example/2.css'>",
            "option.html#urlHistory");
    stringBuffer.append(getStringDefault(61)).append("<br>URL: ").append(escapeHtml(string)).append("<br><br></div>");
    appendFooter(stringBuffer);
    return stringBuffer.toString();
  }

  public static final String buildNotFoundPage(String string, HostUrl request, boolean online, boolean showHistoryLink) {
    StringBuffer stringBuffer = new StringBuffer(1000);

    appendPage(stringBuffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n<html><head><meta http-equiv='expires' content='0' /><meta http-equiv='cache-control' content='no-cache' /><meta http-equiv='pragma' content='no-cache' />"),
            new StringBuffer(100).append("404 ").append(string).toString(),
            "<link rel='stylesheet' type='text/css' href='http://vendor.example/1.css' title='default'><link rel='stylesheet' type='text/css' media='print' href='http://vendor.example/2.css'>",
            "mainMenu.html");
    stringBuffer.append("<h2>Resource</h2><div class='div2'><table><tr><td>URL: </td><td><a href='").append(escapeHtml(request.getUrl())).append("'>").append(escapeHtml(request.getUrl())).append("</a>");
    byte[] postData;
    if ((postData = request.getContent()) != null) {
      stringBuffer.append("<br>POST<br>").append(escapeHtml(new String(postData)));
    }
    stringBuffer.append("</td></tr>");
    String fileName;
    if ((fileName = request.getFileName()) != null) {
      stringBuffer.append("<tr><td>File:</td><td>").append(escapeHtml(fileName)).append("</td></tr>");
    }
    stringBuffer.append("</table></div><br><p style='color:#ff0000;'>").append(online ? getStringDefault(81) : formatSingle(82, AppState.currentSurfSet.profileName)).append("</p><br><h2>").append(getStringDefault(80)).append("</h2><div class='div2'>");
    String path;
    if ((path = request.getPath()) == null) {
      path = "";
    }
    stringBuffer.append("<table cellspacing='10px'><tr><td class='right'>");
    if (LicenseManager.restrictedFeatures) {
      stringBuffer.append(getStringDefault(79)).append(":</td><td><a href='http://vendor.example/WebAssistant/history/offline.html'>").append(getStringDefault(74)).append("</a></td>");
      if (showHistoryLink) {
        if (postData == null) {
          stringBuffer.append("<td><a href='http://vendor.example/WebAssistant/history/offline.html?url=").append(request.getUrl().replace("'", "%27")).append("'>").append(getStringDefault(78)).append("</a></td>");
        } else {
          stringBuffer.append("<td>").append(getStringDefault(76)).append("</td>");
        }
      }
      stringBuffer.append("</tr>");
    }
    appendActionRows(stringBuffer, request);
    if (!online) {
      stringBuffer.append("<tr><td class='right'>").append(getStringDefault(64)).append(":</td><td colspan='2'>").append("<a href='ls?goOnline&file=").append(escapeHtml(path)).append("'>").append(getStringDefault(63)).append("</a></td></tr>");
    }
    stringBuffer.append("</table></div><br></div>");
    appendFooter(stringBuffer);
    return stringBuffer.toString();
  }

  private static final void appendHead(StringBuffer stringBuffer, String title, String links, String heading) {
    stringBuffer.append("<title>").append(title).append("</title>").append(links).append("<link href='http://vendor.example/favicon.ico' rel='shortcut icon'><meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\" /></head><body><div id='headline'><table width='100%' border='0' cellpadding='0' cellspacing='0'><tr><td><h1>").append(heading).append("</h1></td><td><a href='");
    AppState.urlDoc(stringBuffer, "Proxy-Offline-Browser.html");
    stringBuffer.append("' target='_new'><img alt='Vendor' id='logoPrint' src='http://vendor.example/25.gif'><img alt='Vendor' id='logoScreen' src='http://vendor.example/24.gif'> WebAssistant</a>&nbsp;&nbsp;</td></tr></table></div><div id='content'>");
  }

  public static final void appendLinkedHead(StringBuffer stringBuffer, String title, String links, String url, String linkText) {
    appendHead(stringBuffer, title, links,
            new StringBuffer(200).append("<a href='").append(url).append("' target='_new' class='title'>").append(linkText).append("</a>").toString());
  }

  public static final void appendPage(StringBuffer stringBuffer, String title, String links, String page) {
    appendLinkedHead(stringBuffer, title, links, AppState.urlDoc(page), title);
  }

  private static final void appendSimpleHead(StringBuffer stringBuffer, String string, String string1) {
    appendHead(stringBuffer, string, string1, string);
  }


  private static final void appendActionRows(StringBuffer stringBuffer, RequestTarget source) {
    stringBuffer.append("<tr><td class='right'>");
    String string;
    String string1;
    if ((string = source.getHost()) != null
            && string.trim().length() > 0
            && (string1 = source.getHostPrefix()) != null
            && string1.trim().length() > 0) {
      stringBuffer.append(getStringDefault(71)).append(":</td><td nowrap><a href='ls'>").append(getStringDefault(70)).append("</a></td><td nowrap><a href='ls?").append(escapeHtml(string1)).append("*'>").append(getStringDefault(69)).append(": ").append(escapeHtml(string1));
    } else {
      stringBuffer.append(getStringDefault(73)).append(":</td><td><a href='ls'>").append(getStringDefault(72));
    }
    stringBuffer.append("</a></td></tr>");
    if (AppState.settings.useJavaScript) {
      stringBuffer.append("<tr><td class='right'>").append(getStringDefault(67)).append(": </td><td><a href='javascript:location.reload()' onmouseover= \"status='Reload';return true;\">").append(getStringDefault(66)).append("</a></td><td><a href='javascript:history.back()'>").append(getStringDefault(65)).append("</a></td></tr>");
    }
  }

  public static String escapeHtml(String s) {
    if (s == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  private static final void appendBackLink(StringBuffer stringBuffer, String string) {
    stringBuffer.append("<a href='");
    AppState.urlDoc(stringBuffer, string);
    stringBuffer.append("'>").append(getStringDefault(86)).append("</a>");
  }

  public static final String getBodyStyle() {
    StringBuffer buffer = new StringBuffer(1000);
    appendStyles(buffer);
    buffer.append("div.body {color:#000000;background-color:#ffffff;margin-top:50px;margin-left:50px;margin-right:80px;}a {text-decoration:none;}a:link    {color:#990000;}a:visited {color:#990000;}a:active  {color:#990000;}a:hover   {color:#000000;text-decoration:underline;}");



    return buffer.toString();
  }

  public static final void appendStyles(StringBuffer stringBuffer) {
    appendBaseStyle(stringBuffer, "0.8em/1.5em");
    stringBuffer.append("table{margin:0px; padding:0px; text-align:left; vertical-align:top;}\ntr   {margin:0px; padding:0px; text-align:left; vertical-align:top;}\ntd   {margin:0px; padding:0px; text-align:left; vertical-align:top;}\n");
    stringBuffer.append("td.backgroundRed   {margin:0px; padding:0px; text-align:left; vertical-align:top;}\n");
    stringBuffer.append("a:link    {color:#990000;}\n");
    stringBuffer.append("a:visited {color:#772200;}\n");
    stringBuffer.append("a:hover   {color:#000000;}\n");
    stringBuffer.append("a:active  {color:#990000;}\n");
    stringBuffer.append("\n#headline {margin:0px; padding:0px; white-space:nowrap;background:#990000;}\n#headline table{margin:0px; padding:0px; white-space:nowrap;}\n#headline tr   {margin:0px; padding:0px; white-space:nowrap;}\n#headline td   {margin:0px; padding:0px; vertical-align:middle; width:100%; white-space:nowrap;}\n#headline h1{margin:0px; padding:0.8em 0px 0.8em 1em; vertical-align:middle; font-size:1.4em; color:#ffffff;}\n#headline a {margin:10px; padding:0px; vertical-align:bottom; text-decoration:none; font-weight:bold; color:#ffffff;}\n#logoScreen\t{display:inline;}\n#logoPrint  {display:none;}\n");



    stringBuffer.append("\n#content {margin:0px; padding:2em 2em 0px 3em; background:#ffffff;}\n#content h1 {margin:0px; padding:1em 0px 0.5em 0px; font-size:1.4em; font-weight:bold;}\n#content h2 {margin:0px; padding:1em 0px 0.5em 0px; font-size:1.2em; font-weight:bold;}\n#content h3 {margin:0px; padding:1em 0px 0.5em 0px 0px; font-size:1em; font-weight:bold;}\n#content div.div1 {margin:0px; padding:0px 0px 0px 30px;}\n#content div.div2 {margin:0px; padding:0px 0px 0px 30px;}\n#content div.div3 {margin:0px; padding:0px 0px 0px 30px;}\n#content p  {margin:0px; padding:0px 0px 1em 0px;}\n#content ol        {margin:0px; padding:0px 0px 1em 1.9em;}\n#content ul        {margin:0px; padding:0px 0px 1em 1.3em; list-style-type:square;}\n#content ul.circle {margin:0px; padding:0px 0px 1em 1.3em; list-style-type:circle;}\n#content li        {margin:0px; padding:0px 0px 0.2em 0px;}\n#content dt {margin:0px; padding:0px;}\n#content dd {margin:0px; padding:0px 0px 1em 2em;}\n#content dd ul ul.circle {margin:0px; padding:0px 0px 0px 1em;}\n#content div.img     {margin:0px; padding:2em 0px 3em 0px; text-align:center;}\n#content div.imgZoom {margin:0px; padding:2em 0px 3em 0px; text-align:center;}\n");
    stringBuffer.append(".top td       {margin:0px; padding:0px 2em 0px 0px;}\n.top div.div2 {margin:0px; padding:0px;}\n.top div.div3 {margin:0px; padding:0px;}\n.top ul       {margin:0px; padding:0px; list-style-type:square; font:0.9em/1.6em;}\n.top li       {margin:0px; padding:0px;}\n");



    stringBuffer.append("#content address {margin:0px; padding:0px 0px 1em 0px; font-style:normal}\n#content td.right {text-align:right;  vertical-align:top; white-space:nowrap;}\n");




    stringBuffer.append("\n#footbar      {margin:0px; padding:0px;}\n#footbar table{margin:0px; padding:0px;width:100%;}\n#footbar tr   {margin:0px; padding:0px; white-space:nowrap;}\n#footbar td   {margin:0px; padding:0px; white-space:nowrap;}\n#footbar td.empty {margin:0px; padding:0px 0px 10em 0px;}\n#footbar td.backImg {padding:3em 0px 0px 1em; vertical-align:baseline;}\n#footbar td.back    {padding:3em 0px 0px 0px; vertical-align:baseline; text-align:left; white-space:nowrap;}\n#footbar td.next    {padding:3em 0px 0px 0px; vertical-align:baseline; text-align:right; white-space:nowrap;}\n#footbar td.nextImg {padding:3em 3em 0px 0px; vertical-align:baseline;}\n#footbar td.l {text-align:left;   vertical-align:baseline; white-space:nowrap;}\n#footbar td.c {text-align:center; vertical-align:baseline; white-space:nowrap; width:100%;}\n#footbar td.r {text-align:right;  vertical-align:baseline; white-space:nowrap;}\n#footbar a {background-color:#FFFFFF; text-decoration:none;}\n");
  }

  public static final void appendBaseStyle(StringBuffer stringBuffer, String string) {
    stringBuffer
      .append("body{margin:0px;padding:0px; font-size:")
      .append(string)
      .append(
              "; font-family:Verdana,'Bitstream Vera Sans',Helvetica,'URW Helvetica',Lucidasans,'Gothic L','Nimbus sans L',Helmet,sans-serif;}\n");
    stringBuffer.append("img{border:0px;}\np  {margin:0px; padding:0px;}\n");
  }
}
