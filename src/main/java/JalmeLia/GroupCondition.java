/*
 * Keeps a parenthesised condition as its own node in the tree. Rebuilding and evaluation both pass
 * straight through to the single inner condition.
 */
package JalmeLia;

/** A condition in parentheses, kept as a node of its own. */
public class GroupCondition extends Condition
{
	private final Condition inner;

	public GroupCondition(Condition inner)
	{
		this.inner = inner;
	}

	public SqlNode getInner()
	{
		return this.inner;
	}

	@Override
	public SqlNode[] getChildren()
	{
		return new SqlNode[] { this.inner };
	}

	@Override
	public SqlNode withChildren(SqlNode[] children)
	{
		// Expects exactly one child, and it must be a Condition, or the cast fails.
		return new GroupCondition((Condition)children[0]);
	}

	@Override
	public Object evaluate(RowContext context, QueryPlan plan) throws Exception
	{
		return this.inner.evaluate(context, plan);
	}
}
