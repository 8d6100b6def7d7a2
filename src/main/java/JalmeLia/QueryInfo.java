package JalmeLia;

/** The SQL text of a task and the schema it runs in. */
class QueryInfo
{
	private final SessionContext session;
	private final String sql;

	QueryInfo(SessionContext session, String sql)
	{
		this.session = session;
		this.sql = sql;
	}

	String getSql()
	{
		return this.sql;
	}

	SchemaInfo getSchema() throws SchemaException
	{
		try
		{
			return new SchemaInfo(SchemaList.of(this.session.getSettings()).schemas.get(0).name);
		}
		catch (DataAccessException e)
		{
			throw new SchemaException(e.getMessage());
		}
	}
}
