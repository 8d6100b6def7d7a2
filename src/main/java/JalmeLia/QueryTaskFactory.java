package JalmeLia;

/** Parses SQL and picks the task that runs it by the kind of statement. */
class QueryTaskFactory
{
	/** A task run on the connection of an operation context. */
	QueryParams create(ConnectionContext context, int commandType, String sql) throws Exception
	{
		return create(new SessionContext(context.getSettings(), null), commandType, sql);
	}

	QueryParams create(SessionContext session, int commandType, String sql) throws Exception
	{
		SqlStatement statement = SqlStatement.parse(sql);
		QueryParams task;
		switch (statement.getType())
		{
			case IGNORED: task = new QueryTask(); break;
			case CREATE_VIEW: case ALTER_VIEW: case DROP_VIEW: task = new ViewStatementHandler(); task.viewStatement = true; break;
			case UPSERT: task = new UpsertStatement(); break;
			case UPDATE: task = new UpdateTask(); break;
			case ALTER_TABLE: task = new AlterTableTask(); break;
			default: task = new SelectTask();
		}
		task.init(session, sql, statement);
		return task;
	}
}
