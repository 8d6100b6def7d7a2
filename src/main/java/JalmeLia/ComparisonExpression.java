package JalmeLia;

/** A comparison as the parser builds it. */
public class ComparisonExpression extends ComparisonCondition
{
	public ComparisonExpression(SqlNode left, ComparisonOperator operator, SqlNode right)
	{
		super(left, operator, right);
	}
}
