package JalmeLia;

/** AND / OR. */
public enum LogicalOperator
{
	And, Or
}
