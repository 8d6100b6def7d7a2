package JalmeLia;

/** The parameters of a stored procedure. */
public class ParameterSet
{
	private final String name;
	private final Column2[] columns;

	public ParameterSet(String name, Column2[] columns)
	{
		this.name = name;
		this.columns = columns;
	}

	public Column2[] getColumns()
	{
		return this.columns;
	}

	/** The parameter of this name, ignoring case; null when there is none. */
	public Column2 getColumn(String name)
	{
		for (Column2 c : this.columns)
			if (c.getName().equalsIgnoreCase(name))
				return c;
		return null;
	}

	/** Part index of the procedure's dotted name (0: the procedure itself). */
	public String getNamePart(int index)
	{
		String[] parts = this.name.split("\\.");
		return parts[parts.length - 1 - index];
	}
}
