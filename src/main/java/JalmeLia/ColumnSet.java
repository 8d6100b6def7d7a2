package JalmeLia;

/** A set of columns looked up by name, ignoring case. */
class ColumnSet
{
	private final ColumnSpec[] columns;

	ColumnSet(ColumnSpec[] columns)
	{
		this.columns = columns == null ? new ColumnSpec[0] : columns;
	}

	boolean contains(String name)
	{
		for (ColumnSpec c : this.columns)
		{
			if (c.getName().equalsIgnoreCase(name))
				return true;
		}
		return false;
	}
}
