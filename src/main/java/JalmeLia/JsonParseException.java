package JalmeLia;

/** Text that is not JSON. */
public class JsonParseException extends Exception
{
	public JsonParseException(String message)
	{
		super(message);
	}
}
