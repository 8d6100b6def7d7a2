package JalmeLia;

/** A derived table: a subquery in FROM under its alias. */
public class SubqueryTable extends TableReference
{
	public SubqueryTable(SelectQuery query, String alias, Join join)
	{
		super(null, null, alias, alias, join, null, query, null, null, null);
	}

	public QueryExpression getQuery()
	{
		return this.subquery;
	}

	@Override
	public TableReference withJoin(Join join)
	{
		return new SubqueryTable(this.subquery, this.alias, join);
	}
}
