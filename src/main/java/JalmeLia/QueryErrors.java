package JalmeLia;

/** Errors of queries a source cannot serve. */
public class QueryErrors
{
	public static DataAccessException notSupported(String fmt, Object... args)
	{
		return ErrorFactory.newError("NotSupported", fmt, args);
	}
}
