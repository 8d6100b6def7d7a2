package JalmeLia;

/** A value in a parse tree: a literal, a parameter or a typed constant. */
public abstract class ValueNode extends Expression
{
	/** The parameter's name for ? and @name parameters; null for literals. */
	public String getParameterName()
	{
		return null;
	}
}
