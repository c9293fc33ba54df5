/*
 * Loads the shared images: the constructor fills imageData from a bundled data resource, builds
 * appImage from block 22 and reads an icon resource into iconData. getIcon and other classes index
 * imageData directly, so the constructor must run first.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ImageResources {

	public static byte[][] imageData;
	public static Image appImage;
	public static byte[] iconData;

	public ImageResources() throws Exception
	{
		try
		{
			// Holds at most 50 blocks; getIcon indexes must stay below 50.
			imageData = new byte[50][];
			HtmlPages.readGifBlocks(getClass().getResourceAsStream("/image.dat"), imageData);

			appImage = Toolkit.getDefaultToolkit().createImage(imageData[22]);
			Toolkit.getDefaultToolkit().createImage(imageData[23]);
		}
		catch (Exception e)
		{
			throw e;
		}

		InputStream is;
		try
		{
			is = getClass().getResourceAsStream("/MM3.ico");
			ByteArrayOutputStream bao = new ByteArrayOutputStream(318);
			byte[] buf = new byte[318];
			int rd;
			while ((rd = is.read(buf, 0, buf.length)) != -1) {
				bao.write(buf, 0, rd);
			}
			is.close();
			bao.flush();
			bao.close();
			iconData = bao.toByteArray();
		}
		catch (Exception e)
		{
			// Any failure here, including a missing resource, leaves iconData null.
			iconData = null;
		}
	}

	public static Icon getIcon(int idx)
	{
		return new ImageIcon(imageData[idx]);
	}


}
