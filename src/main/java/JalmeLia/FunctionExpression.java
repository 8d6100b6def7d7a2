package JalmeLia;

/** A function call as written: its name and argument list. */
public class FunctionExpression
{
	private final String name;
	private final ExpressionList<Expression> arguments;

	public FunctionExpression(String name, ExpressionList<Expression> arguments)
	{
		this.name = name;
		this.arguments = arguments;
	}

	public String getName()
	{
		return this.name;
	}

	public ExpressionList getArguments()
	{
		return this.arguments;
	}
}
