package JalmeLia;

/** A parsed statement, under the name the statement tasks use. */
public interface ParsedQuery extends QueryNode
{
	static ParsedQuery parse(String sql) throws DataAccessException
	{
		return SqlStatement.parse(sql);
	}
}
