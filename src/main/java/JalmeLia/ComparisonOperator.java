/*
 * Lists the comparison operators, each with the SQL text that getText returns when a condition is
 * rendered.
 */
package JalmeLia;

/** The operators of a comparison. */
public enum ComparisonOperator
{
	EQUAL("="), NOT_EQUAL("<>"), LESS("<"), LESS_EQUAL("<="), GREATER(">"), GREATER_EQUAL(">="), LIKE("LIKE"), NOT_LIKE("NOT LIKE"), IN("IN"), NOT_IN("NOT IN"), IS_NULL("IS NULL"), IS_NOT_NULL("IS NOT NULL");

	private final String text;

	ComparisonOperator(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return this.text;
	}
}
