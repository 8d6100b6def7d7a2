package JalmeLia;

/** A request to the service that failed; carries the service's code and message. */
public class ConnectionException extends DataAccessException
{
	public ConnectionException(String code, String message)
	{
		super(code, message);
	}
}
