package JalmeLia;

/** UPSERT INTO table [(columns)] VALUES (...) | SELECT ...: insert, or update when the row exists. */
public class UpsertQuery extends SqlStatement
{
	private final TableReference target;
	private final QueryStatement source;

	/** target carries the columns, each with its VALUES entry as value when there is no source. */
	public UpsertQuery(TableReference target, QueryStatement source)
	{
		this.target = target;
		this.source = source;
	}

	@Override
	public StatementType getType()
	{
		return StatementType.UPSERT;
	}

	@Override
	public UpsertQuery getUpsertClause()
	{
		return this;
	}

	public UpsertQuery getTarget()
	{
		return this;
	}

	@Override
	public TableReference getTable()
	{
		return this.target;
	}

	/** The SELECT whose rows are upserted; null for VALUES. */
	public QueryStatement getSource()
	{
		return this.source;
	}
}
