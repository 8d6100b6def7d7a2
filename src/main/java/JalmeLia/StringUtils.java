package JalmeLia;

/** String helpers shared by the driver and the engine. */
public class StringUtils
{
	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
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

	/** def also when the property is unset or cannot be read. */
	public static String getSystemProperty(String name, String def)
	{
		try
		{
			return System.getProperty(name, def);
		}
		catch(SecurityException e)
		{
			return def;
		}
	}

	/** Text of a property value; a stream is named, never read, since it still belongs to the connection. */
	public static String asString(Object value)
	{
		if(value instanceof java.io.InputStream || value instanceof java.io.Reader)
			return "[" + value.getClass().getName() + "]";
		return String.valueOf(value);
	}

	/** The value, or a mask when key is one of the hidden names. */
	public static String maskValue(String key, String value, String[] hidden)
	{
		if(key != null && hidden != null && !isEmpty(value))
		{
			for(String h : hidden)
			{
				if(key.equalsIgnoreCase(h))
					return "********";
			}
		}
		return value;
	}

	public static boolean equalsIgnoreCase(String a, String b)
	{
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}
}
