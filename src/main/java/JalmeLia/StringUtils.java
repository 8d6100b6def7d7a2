package JalmeLia;

/** String helpers shared by the driver and the engine. */
public class StringUtils
{
	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	public static boolean isNullOrEmpty(String s)
	{
		return isEmpty(s);
	}

	/** Plain {n} substitution; apostrophes and other braces stay as they are. */
	public static String format(String fmt, Object... args)
	{
		if(fmt == null || args == null)
			return fmt;
		String out = fmt;
		for(int i = 0; i < args.length; i++)
			out = out.replace("{" + i + "}", String.valueOf(args[i]));
		return out;
	}
}
