/*
 * Coerces and orders loosely typed values for evaluation. toNumber turns boxed numbers, booleans
 * and numeric text into BigDecimal. narrow shrinks integral results back to Integer or Long.
 * compare chooses numeric, date, boolean or text order, using toNumber and toText. like turns a
 * LIKE pattern into an anchored regex.
 */
package JalmeLia;

import java.math.BigDecimal;
import java.util.Date;
import java.util.regex.Pattern;

/** Comparison and conversion rules the evaluator applies to values. */
final class SqlValues
{
	private SqlValues()
	{
	}

	static BigDecimal toNumber(Object v)
	{
		if (v instanceof BigDecimal)
			return (BigDecimal)v;
		// Integral boxes go through long so no double rounding occurs; Float and Double go through
		// double, so 0.1f becomes 0.10000000149011612.
		if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte)
			return BigDecimal.valueOf(((Number)v).longValue());
		if (v instanceof Number)
			return BigDecimal.valueOf(((Number)v).doubleValue());
		if (v instanceof Boolean)
			return ((Boolean)v) ? BigDecimal.ONE : BigDecimal.ZERO;
		if (v instanceof String)
		{
			try
			{
				return new BigDecimal(((String)v).trim());
			}
			catch (NumberFormatException e)
			{
				// Unparseable text gives null, which lets compare fall back to text order.
				return null;
			}
		}
		return null;
	}

	/** An integral value as Integer or Long, anything else as BigDecimal. */
	static Object narrow(BigDecimal v)
	{
		// Zero is tested on its own. Otherwise 1.00E+2 strips to scale -2 and becomes Integer 100,
		// while 12.50 strips to 12.5 and stays decimal.
		if (v.signum() == 0 || v.stripTrailingZeros().scale() <= 0)
		{
			try
			{
				long l = v.longValueExact();
				return l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE ? (Object)Integer.valueOf((int)l) : Long.valueOf(l);
			}
			catch (ArithmeticException e)
			{
				// Values outside long range stay BigDecimal.
				return v;
			}
		}
		return v.stripTrailingZeros();
	}

	static String toText(Object v)
	{
		if (v == null)
			return null;
		if (v instanceof BigDecimal)
			return ((BigDecimal)v).toPlainString();
		if (v instanceof java.sql.Timestamp || v instanceof java.sql.Date || v instanceof java.sql.Time)
			return v.toString();
		if (v instanceof Date)
			return new java.sql.Timestamp(((Date)v).getTime()).toString();
		return String.valueOf(v);
	}

	static Boolean toBoolean(Object v)
	{
		if (v == null || v instanceof Boolean)
			return (Boolean)v;
		if (v instanceof Number)
			return ((Number)v).doubleValue() != 0;
		String s = String.valueOf(v).trim();
		// Only "true" in any case or "1" count as true; "yes" is false.
		return s.equalsIgnoreCase("true") || s.equals("1");
	}

	/** Numbers compare by value, dates by time, anything else as text. */
	static int compare(Object a, Object b)
	{
		// Booleans are excluded, so true against 1 compares as the texts "true" and "1".
		if ((a instanceof Number || b instanceof Number) && !(a instanceof Boolean || b instanceof Boolean))
		{
			BigDecimal x = toNumber(a);
			BigDecimal y = toNumber(b);
			// For 5 against "abc", y is null and the texts "5" and "abc" are compared.
			if (x != null && y != null)
				return x.compareTo(y);
		}
		if (a instanceof Date && b instanceof Date)
			return ((Date)a).compareTo((Date)b);
		if (a instanceof Boolean && b instanceof Boolean)
			return ((Boolean)a).compareTo((Boolean)b);
		return toText(a).compareTo(toText(b));
	}

	/** SQL LIKE with % and _, ignoring case. */
	static boolean like(String value, String pattern)
	{
		StringBuilder re = new StringBuilder();
		for (char c : pattern.toCharArray())
		{
			if (c == '%')
				re.append(".*");
			else if (c == '_')
				re.append('.');
			else
				re.append(Pattern.quote(String.valueOf(c)));
		}
		// DOTALL lets % and _ cross line breaks, and matches() requires the whole value to fit.
		return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
	}
}
