package JalmeLia;

/** The names and values of a row, as a feed message is built from them. */
public class ElementValues
{
	private final AuthProperties row;

	public ElementValues(ResultRow row)
	{
		this.row = (AuthProperties) row;
	}

	/** The row's names; "*" gives all of them. */
	public String[] getNames(String pattern)
	{
		return this.row.getNames();
	}

	public String getValue(String name)
	{
		return this.row.get(name);
	}
}
