package JalmeLia;

/** A parsed statement, under the name the row-lookup plug-ins use. */
public interface SqlQuery extends QueryNode
{
	static SqlQuery parse(String sql) throws DataAccessException
	{
		return SqlStatement.parse(sql);
	}
}
