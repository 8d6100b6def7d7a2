/*
 * Keeps the negation in the operator (IN or NOT_IN). rebuild reads that operator back, so a
 * rebuilt node stays negated.
 */
package JalmeLia;

/** x [NOT] IN (list or subquery). */
public class InExpression extends ComparisonExpression
{
	public InExpression(SqlNode left, boolean not, SqlNode values)
	{
		super(left, not ? ComparisonOperator.NOT_IN : ComparisonOperator.IN, values);
	}

	@Override
	protected ComparisonCondition rebuild(SqlNode left, SqlNode right)
	{
		return new InExpression(left, this.operator == ComparisonOperator.NOT_IN, right);
	}
}
