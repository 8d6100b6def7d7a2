/*
 * Pairs a fixed parameter name with a value that setValue can later replace.
 */
package JalmeLia;

/** A bound parameter value. */
public class Parameter
{
	private final String name;
	private Object value;

	public Parameter(String name, Object value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return this.name;
	}

	public Object getValue()
	{
		return this.value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}
}
