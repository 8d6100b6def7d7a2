package JalmeLia;

/** Builds a DataAccessException: the provider's message with plain {n} substitution. */
public class ErrorBuilder
{
	public static final String DEFAULT_CATEGORY = "default";

	public static DataAccessException build(MessageProvider provider, String category, String msg, Object[] args)
	{
		String text = provider == null ? msg : provider.getMessage(category, msg);
		return new DataAccessException(category, StringUtils.format(text, args));
	}
}
