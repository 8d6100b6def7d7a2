package JalmeLia;

/** Errors of the SQL and formatter functions, built by ErrorFactory. */
class FunctionErrors
{
	static DataAccessException create(String category, String msg, Object... args)
	{
		return ErrorFactory.newError(category, msg, args);
	}

	static String localize(String msg)
	{
		return ErrorFactory.INSTANCE.getMessage(ErrorBuilder.DEFAULT_CATEGORY, msg);
	}

	static String format(String msg, Object[] args)
	{
		return ErrorFactory.format(msg, args);
	}
}
