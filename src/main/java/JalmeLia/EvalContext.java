package JalmeLia;

/** What a scalar function may read while it is evaluated for a row. */
public interface EvalContext
{
	ValueConverter getDateConverter();

	ValueConverter getNumberConverter();
}
