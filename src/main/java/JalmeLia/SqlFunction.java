package JalmeLia;

/** A scalar function of the SQL dialect's own set. */
public abstract class SqlFunction extends ScalarFunction
{
	protected SqlFunction(String name, int resultType, int minArgs, int maxArgs)
	{
		super(name, resultType, minArgs, maxArgs);
	}
}
