package JalmeLia;

/** Reads values of a JSON text by /json/a/b paths, over JsonDocument. */
public class JsonPathReader
{
	private String input;
	private JsonDocument document;

	public void setXPathMode(boolean xpathMode)
	{
	}

	public void setInput(String input)
	{
		this.input = input;
	}

	public void parse() throws DataAccessException
	{
		try
		{
			this.document = new JsonDocument(this.input);
		}
		catch (Exception e)
		{
			throw new DataAccessException("500", "Invalid JSON: " + StringUtils.getMessage(e));
		}
	}

	public boolean hasPath(String path)
	{
		return this.document.hasPath(path);
	}

	public void select(String path) throws DataAccessException
	{
		this.document.moveTo(path);
	}

	public String getValue()
	{
		return this.document.currentValue();
	}
}
