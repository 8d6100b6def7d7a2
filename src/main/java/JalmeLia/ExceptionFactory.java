package JalmeLia;

/** Errors built by ErrorFactory. */
class ExceptionFactory
{
	static DataAccessException create(String category, String msg, Object... args)
	{
		return ErrorFactory.newError(category, msg, args);
	}
}
