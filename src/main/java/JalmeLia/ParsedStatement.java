package JalmeLia;

/** A parsed statement, as a task holds it. */
public interface ParsedStatement extends QueryNode
{
	static ParsedStatement parse(String sql) throws DataAccessException
	{
		return SqlStatement.parse(sql);
	}
}
