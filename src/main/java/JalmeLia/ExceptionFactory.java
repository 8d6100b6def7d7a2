package JalmeLia;

/** Builds the engine's errors through ErrorFactory. */
class ExceptionFactory
{
	static DataAccessException create(String category, String fmt, Object... args)
	{
		return ErrorFactory.newError(category, fmt, args);
	}
}
