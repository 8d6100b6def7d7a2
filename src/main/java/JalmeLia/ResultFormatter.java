package JalmeLia;

/** Renders a result row as text. */
interface ResultFormatter
{
	String toHtmlTable(ResultRow row, String[] columns) throws DataAccessException;
}
