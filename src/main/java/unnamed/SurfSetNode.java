package unnamed;

import javax.swing.JComponent;

/**
 * Hidden root of the surf-set editor's tree. Its groups follow the sections of a surf-set file.
 */
public class SurfSetNode extends SettingsNode
{

	public SurfSetNode(SurfSetPanel panel, Options options)
	{
		super(options);
		childNodes = new SettingsNode[]
		{
			new SurfModeSection(this, options, panel),
			new MarkerNode(options),
			new FrettSection(options),
			new SurfSetGroupNode(options, 0),
			new HttpSection(options),
			new HttpsNode(options),
			new FtpSection(options),
		};
	}


	public final JComponent createPanel() { return null; }


	public final boolean isSelectable() { return false; }


	/**
	 * -1 means there is no text id.
	 */
	public final int getLabelId() { return -1; }


	public final int getTooltipId() { return -1; }
}
