package JalmeLia;

/** UPDATE table SET column = value [, ...] [WHERE condition]. */
public class UpdateQuery extends QueryStatement
{
	private final TableReference target;
	private final Condition where;

	/** target carries the SET columns, each with its value. */
	public UpdateQuery(TableReference target, Condition where)
	{
		this.target = target;
		this.where = where;
	}

	@Override
	public StatementType getType()
	{
		return StatementType.UPDATE;
	}

	@Override
	public TableReference getTable()
	{
		return this.target;
	}

	@Override
	public Expression getCriteria()
	{
		return this.where;
	}
}
