package JalmeLia;

/** JsonPathReader under the name that checks a text is JSON: parse fails with a JsonParseException. */
public class JsonParser extends JsonPathReader
{
	@Override
	public void parse() throws JsonParseException
	{
		try
		{
			super.parse();
		}
		catch (DataAccessException e)
		{
			throw new JsonParseException(e.getMessage());
		}
	}
}
