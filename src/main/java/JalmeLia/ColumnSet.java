package JalmeLia;

import java.util.TreeSet;

/** The names of a set of columns, compared ignoring case. */
class ColumnSet
{
	private final TreeSet<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

	ColumnSet(ColumnSpec[] columns)
	{
		for (ColumnSpec c : columns)
			this.names.add(c.getName());
	}

	boolean contains(String name)
	{
		return this.names.contains(name);
	}
}
