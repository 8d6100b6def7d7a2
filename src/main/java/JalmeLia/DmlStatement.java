package JalmeLia;

/**
 * The task of a statement that changes rows: the target table is resolved, the source query (if
 * any) built, then execute reports the number of rows changed.
 */
abstract class DmlStatement extends QueryParams
{
	protected boolean upsert;
	protected DataProvider provider;
	protected QueryStatement sourceQuery;

	@Override
	void init(SessionContext session, String sql, SqlStatement statement)
	{
		super.init(session, sql, statement);
		this.provider = new DataProvider(session.getEngine());
		this.upsert = statement.getUpsertClause() != null;
	}

	/** Resolves the target table; fails naming it when it does not exist. */
	protected void parseTarget() throws Exception
	{
		if (hasTargetTable())
			this.session.getEngine().findTable(this.statement.getTable().getSchema(), getTargetTable().getTableName());
	}

	protected boolean hasSourceQuery()
	{
		return this.statement.getUpsertClause() != null && this.statement.getUpsertClause().getSource() != null;
	}

	protected QueryStatement buildSourceQuery() throws Exception
	{
		return this.statement.getUpsertClause().getSource();
	}

	protected abstract int execute(QueryContext context, ResultWriter writer) throws Exception;

	protected abstract boolean useBulkUpsert();

	protected abstract boolean hasTargetTable();

	protected abstract Table getTargetTable();

	protected abstract String buildQuery(ExpressionList<Expression> values) throws Exception;

	protected abstract String buildInsertQuery(ExpressionList<Expression> values, ColumnSpec[] columns) throws Exception;

	protected abstract String buildUpdateQuery(ExpressionList<Expression> values) throws Exception;

	@Override
	protected QueryPlan run() throws Exception
	{
		int count = execute(this.session.getEngine(), new ResultWriter(this.session));
		return new EmptyResultPlan(this.metadata, null).setRowCount(count).build();
	}
}
