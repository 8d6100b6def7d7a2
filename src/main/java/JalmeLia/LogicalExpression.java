package JalmeLia;

/** AND / OR as the parser builds it. */
public class LogicalExpression extends LogicalCondition
{
	public LogicalExpression(Condition left, LogicalOperator operator, Condition right)
	{
		super(left, operator, right);
	}
}
