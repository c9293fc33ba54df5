package unnamed;

/**
 * A combo entry with an int value and the text id of its label.
 */
public class ComboItem
{
	public int value;
	public int textId;

	public ComboItem(int value, int textId)
	{
		this.value = value;
		this.textId = textId;
	}

	public final int getValue()
	{
		return this.value;
	}

	public final String toString()
	{
		return HtmlPages.getStringDefault(this.textId);
	}
}
