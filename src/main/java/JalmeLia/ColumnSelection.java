package JalmeLia;

/** The columns a sub-operation's caller reads. */
public class ColumnSelection
{
	private final String[] names;

	public ColumnSelection(String[] names)
	{
		this.names = names;
	}

	public String[] getNames()
	{
		return this.names;
	}
}
