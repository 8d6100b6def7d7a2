package JalmeLia;

/** A function call as written: its argument list. */
public class FunctionExpression
{
	private final ExpressionList<Expression> arguments;

	public FunctionExpression(String name, ExpressionList<Expression> arguments)
	{
		this.arguments = arguments;
	}

	public ExpressionList getArguments()
	{
		return this.arguments;
	}
}
