/*
 * Loads the string table, the images, the icon and the key store from the classpath and checks a
 * few values from each.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The resources the program loads at start, read the way Launcher.loadTexts, ImageResources and
 * SslContextHolder read them.
 */
public class ResourcesTest
{
  @Test
  public void stringTableGivesMessagesWithArgumentsInBothLanguages() throws Exception
  {
    // The second argument is the header the table is read against. In formatString, the second
    // number selects the language, 0 giving the English texts and 1 the German ones.
    String[][] table = HtmlPages.readStringTable(getClass().getResourceAsStream("/text.dat"), "MM3-WebAssistant Text 5");
    HtmlPages.strings = table;
    assertEquals("3 days left", HtmlPages.formatString(170, 0, new String[] {"3"}));
    assertEquals("noch 3 Tage", HtmlPages.formatString(170, 1, new String[] {"3"}));
    assertEquals("Proxy started on 127.0.0.1:8080", HtmlPages.formatString(628, 0, new String[] {"127.0.0.1:8080"}));
    // entry 5 would hold the licence key: it stays empty
    assertEquals("", HtmlPages.getString(5, 0));
  }

  @Test
  public void imagesIconAndKeyStoreLoad() throws Exception
  {
    new ImageResources();
    // The table holds fifty images, and each of them makes an icon 16 pixels wide.
    assertEquals(50, ImageResources.imageData.length);
    for (int i = 0; i < 50; i++)
    {
      assertEquals(16, ImageResources.getIcon(i).getIconWidth());
    }
    assertNotNull(ImageResources.iconData);
    assertTrue(ImageResources.iconData.length > 0);
    // Building SslContextHolder sets its static server socket factory.
    new SslContextHolder();
    assertNotNull(SslContextHolder.serverSocketFactory);
  }
}
