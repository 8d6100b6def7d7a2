/*
 * Evaluates a query parameter by looking it up in the row context's ParameterList, by 1-based
 * position when it has no name and by name otherwise. A missing context, list or entry raises a
 * DataAccessException that names the parameter.
 */
package JalmeLia;

/** A parameter: ? (numbered from 1 in order of appearance) or @name. */
public class ParameterNode extends ValueNode
{
	private final int index;
	private final String name;

	public ParameterNode(int index, String name)
	{
		this.index = index;
		this.name = name;
	}

	@Override
	public String getParameterName()
	{
		// Positional parameters are named ?n in errors, e.g. ?2 for the second.
		return this.name == null ? "?" + this.index : this.name;
	}

	@Override
	public Object evaluate(RowContext context, QueryPlan plan) throws Exception
	{
		ParameterList params = context == null ? null : context.getParameters();
		Parameter p = params == null ? null : (this.name == null ? params.get(this.index) : params.find(this.name));
		if (p == null)
			throw new DataAccessException("Parameter", "No value was given for the parameter " + getParameterName() + ".");
		return p.getValue();
	}

	@Override
	public String toString()
	{
		// Prints only ? for a positional parameter, so regenerated SQL does not carry its index.
		return this.name == null ? "?" : this.name;
	}
}
