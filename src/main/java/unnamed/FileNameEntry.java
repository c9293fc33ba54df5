/*
 * Pairs a file with a name and bases equality, hashing and ordering on the name alone, so entries
 * with equal names but different files count as equal.
 */
package unnamed;

import java.io.File;

public class FileNameEntry
implements Comparable
{
	public File file;
	public String name;

	public FileNameEntry(File file, String name)
	{
		super();

		this.file = file;
		this.name = name;
	}

	public final int hashCode()
	{
		return this.name.hashCode();
	}

	public final boolean equals(Object anObject)
	{
		return this.name.equals(((FileNameEntry) anObject).name);
	}

	public final int compareTo(Object o)
	{
		return this.name.compareTo(((FileNameEntry) o).name);
	}
}
