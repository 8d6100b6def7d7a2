/*
 * Marks a star in a select list. Evaluating it always fails, and its text uses the table's alias,
 * else the table's name, as the qualifier.
 */
package JalmeLia;

/** * or t.* in a select list. */
public class AllColumnsExpression extends Expression
{
	private final TableReference table;

	public AllColumnsExpression(TableReference table)
	{
		this.table = table;
	}

	public TableReference getTable()
	{
		return this.table;
	}

	@Override
	public String getName()
	{
		return "*";
	}

	@Override
	public Object evaluate(RowContext context, QueryPlan plan) throws Exception
	{
		throw new DataAccessException("Query", "* is only allowed in a select list.");
	}

	@Override
	public String toString()
	{
		return this.table == null ? "*" : (this.table.getAlias() == null ? this.table.getTableName() : this.table.getAlias()) + ".*";
	}
}
