package JalmeLia;

/** The engine's checked error: a code (such as an HTTP status or a category) and a message. */
public class DataAccessException extends Exception
{
	private final String code;

	public DataAccessException(String code, String message)
	{
		super(message);
		this.code = code;
	}

	public DataAccessException(String code, String message, Throwable cause)
	{
		super(message, cause);
		this.code = code;
	}

	public String getCode()
	{
		return this.code;
	}
}
