/*
 * Negates a wrapped condition under three-valued logic, and rebuilds itself around the new inner
 * condition when a tree rewrite replaces its children.
 */
package JalmeLia;

/** NOT condition. */
public class NotCondition extends Condition
{
	private final Condition inner;

	public NotCondition(Condition inner)
	{
		this.inner = inner;
	}

	@Override
	public SqlNode[] getChildren()
	{
		return new SqlNode[] { this.inner };
	}

	@Override
	public SqlNode withChildren(SqlNode[] children)
	{
		return new NotCondition((Condition)children[0]);
	}

	@Override
	public Object evaluate(RowContext context, QueryPlan plan) throws Exception
	{
		// When the inner value converts to null, the result stays null instead of becoming true or
		// false.
		Boolean b = SqlValues.toBoolean(this.inner.evaluate(context, plan));
		return b == null ? null : !b;
	}

	@Override
	public String toString()
	{
		return "NOT " + this.inner.toSql();
	}
}
