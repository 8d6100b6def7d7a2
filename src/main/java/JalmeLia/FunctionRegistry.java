package JalmeLia;

import java.util.Hashtable;

/** Scalar functions by upper-case name; the function classes register themselves here. */
public class FunctionRegistry
{
	private static final Hashtable<String, SqlCallable> functions = new Hashtable<String, SqlCallable>();

	public static void register(String name, SqlCallable function)
	{
		functions.put(name.toUpperCase(), function);
	}

	/** null when no function has this name. */
	public static SqlCallable lookup(String name)
	{
		return name == null ? null : functions.get(name.toUpperCase());
	}
}
