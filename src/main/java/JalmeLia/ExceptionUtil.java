package JalmeLia;

/** The text of an exception: its message, or its class name when it has none. */
class ExceptionUtil
{
	static String getMessage(Throwable e)
	{
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}
}
