package JalmeLia;

/** Formats one value with optional parameters. */
public interface ValueFormatter
{
	String format(String value, String[] params) throws DataAccessException;
}
