/*
 * Holds a URL and hands it to Launcher.open when run.
 */
package unnamed;

public class UrlOpener implements Runnable
{
	public final String url;

	public UrlOpener(HyperlinkTooltipListener creator, String url)
	{
		this.url = url;
	}

	public final void run()
	{
		Launcher.open(url);
	}
}
