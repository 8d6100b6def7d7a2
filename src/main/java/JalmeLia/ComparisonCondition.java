/*
 * Evaluates a comparison with three-valued logic, so the result is true, false or null for
 * unknown. evaluate computes the left side first and answers IS NULL, IS NOT NULL and IN lists
 * from it. Otherwise it computes the right side and applies a LIKE pattern or an ordering from
 * SqlValues.compare. withChildren goes through rebuild, which makes a ComparisonExpression with
 * the same operator.
 */
package JalmeLia;

import java.util.List;

/** left op right; for IS [NOT] NULL the right side is null. */
public class ComparisonCondition extends Condition
{
	protected final SqlNode left;
	protected final ComparisonOperator operator;
	protected final SqlNode right;

	public ComparisonCondition(SqlNode left, ComparisonOperator operator, SqlNode right)
	{
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public SqlNode getLeft()
	{
		return this.left;
	}

	public SqlNode getRight()
	{
		return this.right;
	}

	public ComparisonOperator getOperator()
	{
		return this.operator;
	}

	@Override
	public String getName()
	{
		return this.left instanceof Expression ? ((Expression)this.left).getName() : null;
	}

	@Override
	public SqlNode[] getChildren()
	{
		return this.right == null ? new SqlNode[] { this.left } : new SqlNode[] { this.left, this.right };
	}

	@Override
	public SqlNode withChildren(SqlNode[] children)
	{
		// A one-element array gives a null right side, the form IS NULL and IS NOT NULL use.
		return rebuild(children[0], children.length > 1 ? children[1] : null);
	}

	protected ComparisonCondition rebuild(SqlNode left, SqlNode right)
	{
		return new ComparisonExpression(left, this.operator, right);
	}

	@Override
	public Object evaluate(RowContext context, QueryPlan plan) throws Exception
	{
		Object l = ((Expression)this.left).evaluate(context, plan);
		switch (this.operator)
		{
			case IS_NULL: return l == null;
			case IS_NOT_NULL: return l != null;
			case IN: case NOT_IN: return in(l, context, plan);
			default: break;
		}
		Object r = ((Expression)this.right).evaluate(context, plan);
		// Any null operand makes the result unknown, so 5 = NULL gives null rather than false.
		if (l == null || r == null)
			return null;
		switch (this.operator)
		{
			case LIKE: return SqlValues.like(String.valueOf(l), String.valueOf(r));
			case NOT_LIKE: return !SqlValues.like(String.valueOf(l), String.valueOf(r));
			default: break;
		}
		int c = SqlValues.compare(l, r);
		switch (this.operator)
		{
			case EQUAL: return c == 0;
			case NOT_EQUAL: return c != 0;
			case LESS: return c < 0;
			case LESS_EQUAL: return c <= 0;
			case GREATER: return c > 0;
			// Only GREATER_EQUAL reaches this default, because the null, list and LIKE operators
			// have already returned.
			default: return c >= 0;
		}
	}

	private Object in(Object l, RowContext context, QueryPlan plan) throws Exception
	{
		if (l == null)
			return null;
		boolean not = this.operator == ComparisonOperator.NOT_IN;
		boolean sawNull = false;
		List<?> items = this.right instanceof ValueList ? ((ValueList)this.right).getValues(context, plan) : null;
		for (Object r : items)
		{
			if (r == null)
				sawNull = true;
			else if (SqlValues.compare(l, r) == 0)
				return !not;
		}
		// With no match, a null item makes the answer unknown, so 3 IN (1, NULL) gives null; with
		// no nulls, IN gives false and NOT IN gives true.
		return sawNull ? null : not;
	}

	@Override
	public String toString()
	{
		return ((Expression)this.left).toSql() + " " + this.operator.getText() + (this.right == null ? "" : " " + ((Expression)this.right).toSql());
	}
}
