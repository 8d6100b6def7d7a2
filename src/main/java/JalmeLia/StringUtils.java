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

	public static boolean isNullOrEmpty(String s)
	{
		return isEmpty(s);
	}

	/** The number in s, or dflt when s is null or not a number. */
	public static double toDouble(String s, double dflt)
	{
		try
		{
			return Double.parseDouble(s.trim());
		}
		catch (RuntimeException e)
		{
			return dflt;
		}
	}

	public static boolean isNumeric(String s)
	{
		return !isEmpty(s) && !Double.isNaN(toDouble(s, Double.NaN));
	}

	/** The shortest text of d: "-3" for -3.0, "2.5" for 2.5. */
	public static String formatNumber(double d)
	{
		if (Double.isNaN(d) || Double.isInfinite(d))
			return Double.toString(d);
		return java.math.BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}

	/** A value's text as the string formatter gives it. */
	public static String convertValue(String s)
	{
		return s;
	}

	public static boolean toBoolean(String s, boolean dflt)
	{
		if (isEmpty(s))
			return dflt;
		String v = s.trim();
		return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equals("1") || v.equalsIgnoreCase("on");
	}

	/** Trimmed and lower-cased; null stays null. */
	public static String normalize(String s)
	{
		return s == null ? null : s.trim().toLowerCase(java.util.Locale.ROOT);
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

	public static String getMessage(Throwable e)
	{
		return ExceptionUtil.getMessage(e);
	}

	public static String stackTraceToString(Throwable e)
	{
		java.io.StringWriter w = new java.io.StringWriter();
		e.printStackTrace(new java.io.PrintWriter(w));
		return w.toString();
	}

	public static boolean startsWith(String text, String part, boolean ignoreCase)
	{
		return text != null && part != null && text.regionMatches(ignoreCase, 0, part, 0, part.length());
	}

	public static boolean endsWith(String text, String part, boolean ignoreCase)
	{
		return text != null && part != null && text.length() >= part.length() && text.regionMatches(ignoreCase, text.length() - part.length(), part, 0, part.length());
	}

	public static boolean containsText(String text, String part, boolean ignoreCase)
	{
		return text != null && part != null && (ignoreCase ? text.toLowerCase().contains(part.toLowerCase()) : text.contains(part));
	}

	/** SQL LIKE-style: % any run, _ one character, ignoring case. */
	public static boolean matchesPattern(String pattern, String text)
	{
		return pattern != null && text != null && SqlValues.like(text, pattern);
	}
}
