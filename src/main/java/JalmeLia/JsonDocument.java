package JalmeLia;

/** A parsed JSON value with a current node, as the JSON functions receive it: a JsonPathReader. */
public class JsonDocument extends JsonPathReader
{
	public JsonDocument(String json) throws DataAccessException
	{
		setInput(json);
		parse();
	}

	public void moveTo(String path) throws DataAccessException
	{
		select(path);
	}

	public String currentValue()
	{
		return getValue();
	}
}
