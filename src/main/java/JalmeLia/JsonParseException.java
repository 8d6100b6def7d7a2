package JalmeLia;

/** Text that is not JSON. */
public class JsonParseException extends DataAccessException
{
	public JsonParseException(String message)
	{
		super("500", message);
	}
}
