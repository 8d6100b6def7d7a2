package JalmeLia;

/** A failure reading a value's stream (an aggregate or temporary table). */
public class StreamException extends DataAccessException
{
	public StreamException(Throwable cause)
	{
		super("500", StringUtils.getMessage(cause), cause);
	}
}
