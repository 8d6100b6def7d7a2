package JalmeLia;

/** A required argument was null; carries the parameter's name. */
public class NullArgumentException extends IllegalArgumentException
{
	public NullArgumentException(String paramName)
	{
		super("Value cannot be null. Parameter name: " + paramName);
	}
}
