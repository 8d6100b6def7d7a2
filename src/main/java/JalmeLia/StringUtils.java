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

	/** Trimmed and lower-cased; null stays null. */
	public static String normalize(String s)
	{
		return s == null ? null : s.trim().toLowerCase(java.util.Locale.ROOT);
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

	/** Whether the comma-separated list holds the token, ignoring case and spaces. */
	public static boolean containsToken(String list, String token)
	{
		if (list == null || token == null)
			return false;
		for (String t : list.split(","))
		{
			if (t.trim().equalsIgnoreCase(token.trim()))
				return true;
		}
		return false;
	}

	/** The text as a JSON string literal, with its surrounding quotes; null gives null. */
	public static String quoteJson(String s)
	{
		if(s == null)
			return "null";
		return "\"" + new String(com.fasterxml.jackson.core.io.JsonStringEncoder.getInstance().quoteAsString(s)) + "\"";
	}

	/** True when list holds s, ignoring case. */
	public static boolean contains(String[] list, String s)
	{
		return contains(list, s, true);
	}

	public static boolean contains(String[] list, String s, boolean ignoreCase)
	{
		if (list == null || s == null)
			return false;
		for (String item : list)
		{
			if (ignoreCase ? s.equalsIgnoreCase(item) : s.equals(item))
				return true;
		}
		return false;
	}

	public static boolean isOneOf(String[] list, String s)
	{
		return contains(list, s, true);
	}

	public static boolean isAnyOf(String[] list, String s, boolean ignoreCase)
	{
		return contains(list, s, ignoreCase);
	}

	public static boolean matchesAny(String[] list, String s, boolean ignoreCase)
	{
		return contains(list, s, ignoreCase);
	}

	/** a and b equal ignoring case, as the names and API types its callers compare are. */
	public static boolean isEqual(String a, String b)
	{
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/** The parts of s between separators, trimmed; an empty array for null or empty s. */
	public static String[] split(String s, String separator)
	{
		if (isEmpty(s))
			return new String[0];
		String[] parts = s.split(java.util.regex.Pattern.quote(separator), -1);
		for (int i = 0; i < parts.length; i++)
			parts[i] = parts[i].trim();
		return parts;
	}

	/** split, dropping empty parts when skipEmpty is set. */
	public static String[] splitValues(String s, boolean skipEmpty, String separator)
	{
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (String part : split(s, separator))
		{
			if (!skipEmpty || part.length() > 0)
				out.add(part);
		}
		return out.toArray(new String[0]);
	}

	public static String defaultIfEmpty(String s, String dflt)
	{
		return isEmpty(s) ? dflt : s;
	}

	public static String coalesce(String a, String b)
	{
		return isEmpty(a) ? b : a;
	}

	public static String firstNonEmpty(String a, String b)
	{
		return coalesce(a, b);
	}

	public static boolean parseBoolean(String s, boolean dflt)
	{
		return toBoolean(s, dflt);
	}

	public static int parseInt(String s, int dflt)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (RuntimeException e)
		{
			return dflt;
		}
	}

	public static int toInt(String s, int dflt)
	{
		return parseInt(s, dflt);
	}

	public static String toText(int n)
	{
		return String.valueOf(n);
	}

	public static String intToString(int n)
	{
		return String.valueOf(n);
	}

	public static String booleanToString(boolean b)
	{
		return b ? "true" : "false";
	}

	public static String toLowerCase(String s)
	{
		return s == null ? null : s.toLowerCase(java.util.Locale.ROOT);
	}

	public static String replace(String s, String from, String to)
	{
		return s == null ? null : s.replace(from, to);
	}

	public static String newUid()
	{
		return java.util.UUID.randomUUID().toString();
	}

	/** Puts each default whose name the bag does not hold yet. */
	public static void applyDefaults(AuthProperties bag, String[] names, String[] values)
	{
		for (int i = 0; i < names.length; i++)
		{
			if (isEmpty(bag.get(names[i])))
				bag.put(names[i], values[i]);
		}
	}

	/**
	 * Writes to out the members of each column of in that holds a JSON object, named column_member
	 * (nested objects recursively); columns of in that hold no object are not copied.
	 */
	public static void flatten(AuthProperties in, AuthProperties out, boolean keepObjects)
	{
		for (String name : in.getNames())
			flattenValue(name, in.get(name), out, keepObjects, true);
	}

	private static void flattenValue(String name, String value, AuthProperties out, boolean keepObjects, boolean top)
	{
		if (value != null && value.trim().startsWith("{"))
		{
			try
			{
				com.fasterxml.jackson.databind.JsonNode n = new com.fasterxml.jackson.databind.ObjectMapper().readTree(value);
				if (keepObjects)
					out.put(name, value);
				java.util.Iterator<java.util.Map.Entry<String, com.fasterxml.jackson.databind.JsonNode>> it = n.fields();
				while (it.hasNext())
				{
					java.util.Map.Entry<String, com.fasterxml.jackson.databind.JsonNode> e = it.next();
					flattenValue(name + "_" + e.getKey(), e.getValue().isValueNode() ? e.getValue().asText() : e.getValue().toString(), out, keepObjects, false);
				}
				return;
			}
			catch (Exception e)
			{
				// not JSON
			}
		}
		if (!top)
			out.put(name, value);
	}

	/** format, with each ' in the values doubled (the values go into SQL literals) when escape is set. */
	public static String formatEscaped(String fmt, boolean escape, Object... args)
	{
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++)
			values[i] = escape && args[i] != null ? String.valueOf(args[i]).replace("'", "''") : args[i];
		return format(fmt, values);
	}

	/** Copies every value of src into dst; with overwrite, values dst already has are replaced. */
	public static void copyProperties(AuthProperties src, AuthProperties dst, boolean overwrite)
	{
		for (String name : src.getNames())
		{
			if (overwrite || dst.get(name) == null)
				dst.put(name, src.get(name));
		}
	}

	/** Waits ms milliseconds on lock. */
	public static void waitFor(Object lock, int ms)
	{
		synchronized (lock)
		{
			try
			{
				lock.wait(Math.max(1, ms));
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}

	public static java.util.Enumeration<Object> keys(java.util.Map<?, ?> map)
	{
		return java.util.Collections.enumeration(new java.util.ArrayList<Object>(map.keySet()));
	}

	/** RFC 3986 percent-encoding of s (with all, '/' is encoded too). */
	public static String urlEncode(String s, boolean all)
	{
		UrlEncoder encoder = new UrlEncoder(null, new Object());
		encoder.setInput(ByteUtils.toBytes(s == null ? "" : s));
		encoder.setEncodingFormat(3);
		encoder.setMode(all ? 2 : 1);
		return ByteUtils.fromBytes(encoder.encode());
	}

	/** Puts the template's name/value pairs into bag; {n} in a value takes args[n]. */
	public static void applyTemplate(AuthProperties bag, String[] template, String[] args)
	{
		for (int i = 0; i + 1 < template.length; i += 2)
			bag.put(template[i], format(template[i + 1], (Object[]) args));
	}

	/** s without one pair of surrounding double quotes (and, with unescape, its \" escapes undone). */
	public static String unquote(String s, boolean unescape)
	{
		if (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
		{
			s = s.substring(1, s.length() - 1);
			if (unescape)
				s = s.replace("\\\"", "\"");
		}
		return s;
	}

	public static String[] split(String s, boolean skipEmpty, String separator)
	{
		return splitValues(s, skipEmpty, separator);
	}

	/** b when a is empty. */
	public static String ifEmpty(String a, String b)
	{
		return isEmpty(a) ? b : a;
	}

	public static boolean parseFlag(String s, boolean dflt)
	{
		return toBoolean(s, dflt);
	}

	public static boolean areEqual(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	/** Copies a procedure's inputs into a request bag (keeping values already there unless overwrite). */
	public static void copyInputs(AuthProperties inputs, AuthProperties dst, boolean overwrite)
	{
		copyProperties(inputs, dst, overwrite);
	}

	/** A name in the case converted names use: upper case. */
	public static String convertCase(String s)
	{
		return s == null ? null : s.toUpperCase(java.util.Locale.ROOT);
	}

	public static String errorMessage(Throwable e)
	{
		return getMessage(e);
	}

	public static String join(String separator, java.util.List<String> items)
	{
		return String.join(separator, items);
	}

	public static java.util.List<String> toList(String[] items)
	{
		return java.util.Arrays.asList(items);
	}

	public static byte[] readAll(java.io.InputStream in) throws DataAccessException
	{
		try
		{
			return in.readAllBytes();
		}
		catch (java.io.IOException e)
		{
			throw new DataAccessException("500", getMessage(e));
		}
	}

}
