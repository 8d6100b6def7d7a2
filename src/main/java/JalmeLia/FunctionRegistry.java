/*
 * Keeps one static, case-insensitive table from function name to callable. The static initializer
 * fills it with sixteen scalar functions under their own names. Later register calls can add to
 * it, and lookup finds entries in it.
 */
package JalmeLia;

import java.util.Hashtable;

/** Scalar functions by upper-case name; the function classes register themselves here. */
public class FunctionRegistry
{
	private static final Hashtable<String, SqlCallable> functions = new Hashtable<String, SqlCallable>();

	static
	{
		ScalarFunction[] scalar = { new CastFunction(), new ExpFunction(), new IsDateFunction(), new IsNullFunction(),
			new MinFunction(), new MonthFunction(), new NcharFunction(), new PiFunction(), new PowerFunction(),
			new SignFunction(), new SoundexFunction(), new SquareFunction(), new StartsWithFunction(), new StrFunction(),
			new SysUtcDateTimeFunction(), new TanFunction() };
		for (ScalarFunction f : scalar)
			register(f.getName(), f);
	}

	public static void register(String name, SqlCallable function)
	{
		// Names are folded to upper case with the default locale, so a later register under the
		// same name in any case replaces the earlier entry.
		functions.put(name.toUpperCase(), function);
	}

	/** null when no function has this name. */
	public static SqlCallable lookup(String name)
	{
		return name == null ? null : functions.get(name.toUpperCase());
	}
}
