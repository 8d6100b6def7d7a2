package JalmeLia;

/** Messages of exceptions. */
class ExceptionUtil
{
	/** The message, or the exception's class name when it has none. */
	static String getMessage(Throwable e)
	{
		if (e == null)
			return "";
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}
}
