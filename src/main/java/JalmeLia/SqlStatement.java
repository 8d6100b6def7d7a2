package JalmeLia;

/** The root of a parsed statement. */
public abstract class SqlStatement implements QueryNode, SqlQuery, ParsedQuery, ParsedStatement
{
	protected String sql;

	/** Parses one statement; a trailing ; is allowed. */
	public static SqlStatement parse(String sql) throws DataAccessException
	{
		SqlStatement s = new SqlParser(sql).parseStatement();
		s.sql = sql;
		return s;
	}

	public abstract StatementType getType();

	public boolean isEmpty()
	{
		return false;
	}

	public String getSql()
	{
		return this.sql;
	}

	/** The target (DML) or first FROM table; null when there is none. */
	public TableReference getTable()
	{
		return null;
	}

	public String getTableName()
	{
		return getTable() == null ? null : getTable().getTableName();
	}
}
