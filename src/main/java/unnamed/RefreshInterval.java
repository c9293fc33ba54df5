package unnamed;

/**
 * One entry of the reload interval combos: an interval in milliseconds and the text id of its
 * label. Two entries are equal when their intervals are equal, whatever their labels.
 */
public class RefreshInterval
{
	public long value;
	public int textId;

	public RefreshInterval(long value, int textId)
	{
		this.value = value;
		this.textId = textId;
	}

	public final long getValue()
	{
		return this.value;
	}

	public final boolean equals(Object o)
	{
		return (o instanceof RefreshInterval) && (((RefreshInterval) o).value == this.value);
	}

	public final int hashCode()
	{
		return (int) (this.value ^ (this.value >>> 32));
	}

	public final String toString()
	{
		return HtmlPages.getStringDefault(this.textId);
	}
}
