package JalmeLia;

/** The root of a parsed statement. */
public abstract class SqlStatement implements QueryNode, SqlQuery, ParsedQuery, ParsedStatement, StatementNode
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

	/** The clause as written in the SQL text; null when the text has none. */
	public Object getClause(ClauseType clause)
	{
		return null;
	}

	/** The parts of view statements and UPSERT; null for other statements. */
	public ViewStatement getCreateView()
	{
		return null;
	}

	public ViewStatement getAlterView()
	{
		return null;
	}

	public ViewStatement getDrop()
	{
		return null;
	}

	public UpsertQuery getUpsertClause()
	{
		return null;
	}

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
