/*
 * Combines two conditions with AND or OR and evaluates them by SQL's three-valued rules, where a
 * null result means unknown.
 */
package JalmeLia;

/** left AND/OR right, with SQL's three-valued logic. */
public class LogicalCondition extends Condition
{
	protected final Condition left;
	protected final LogicalOperator operator;
	protected final Condition right;

	public LogicalCondition(Condition left, LogicalOperator operator, Condition right)
	{
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Condition getLeft()
	{
		return this.left;
	}

	public Condition getRight()
	{
		return this.right;
	}

	public LogicalOperator getOperator()
	{
		return this.operator;
	}

	@Override
	public SqlNode[] getChildren()
	{
		return new SqlNode[] { this.left, this.right };
	}

	@Override
	public SqlNode withChildren(SqlNode[] children)
	{
		return new LogicalExpression((Condition)children[0], this.operator, (Condition)children[1]);
	}

	@Override
	public Object evaluate(RowContext context, QueryPlan plan) throws Exception
	{
		Boolean l = SqlValues.toBoolean(this.left.evaluate(context, plan));
		// The right side is not evaluated when the left side already decides the result.
		if (this.operator == LogicalOperator.And && Boolean.FALSE.equals(l))
			return false;
		if (this.operator == LogicalOperator.Or && Boolean.TRUE.equals(l))
			return true;
		Boolean r = SqlValues.toBoolean(this.right.evaluate(context, plan));
		if (this.operator == LogicalOperator.And)
			return Boolean.FALSE.equals(r) ? Boolean.FALSE : (l == null || r == null ? null : Boolean.TRUE);
		return Boolean.TRUE.equals(r) ? Boolean.TRUE : (l == null || r == null ? null : Boolean.FALSE);
	}

	@Override
	public String toString()
	{
		return "(" + this.left.toSql() + " " + this.operator.name().toUpperCase() + " " + this.right.toSql() + ")";
	}
}
