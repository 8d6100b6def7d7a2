/*
 * Turns text into the Java object for a java.sql.Types code through convert(String, int, int), to
 * which both parse overloads for types and convertValue delegate. The Object overload routes other
 * values through asString. The remaining methods turn values back into text, doubles, ints and
 * CalendarDate. Any runtime failure while parsing becomes one conversion error naming the value
 * and the type code. parser and formatter start as this same converter.
 */
package JalmeLia;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Types;

/**
 * Converts values between text and the Java value of a SQL type code (java.sql.Types, plus 66647
 * for UUID). DEFAULT and INSTANCE are one shared converter. A connection may set keepText, or a
 * parser, settings and formatter of its own.
 */
public class ValueConverter
{
	public static final ValueConverter DEFAULT = new ValueConverter();
	public static final ValueConverter INSTANCE = DEFAULT;

	protected boolean keepText;
	protected ValueConverter parser = this;
	protected DateFormatter settings = new DateFormatter();
	protected ValueConverter formatter = this;

	/** The value of text for a SQL type; unparseable text throws. */
	public Object convert(String value, int sqlType, int scale) throws DataAccessException
	{
		if (value == null)
			return null;
		// The trimmed text is parsed, but the default case returns the original untrimmed value.
		String s = value.trim();
		try
		{
			switch (sqlType)
			{
				case Types.BIT:
				case Types.BOOLEAN:
					// Accepts true or false in any case, and 1 or 0. Anything else throws, which
					// the catch turns into the conversion error.
					if (s.equalsIgnoreCase("true") || s.equals("1"))
						return Boolean.TRUE;
					if (s.equalsIgnoreCase("false") || s.equals("0"))
						return Boolean.FALSE;
					throw new IllegalArgumentException();
				case Types.TINYINT:
				case Types.SMALLINT:
					// The fraction is cut toward zero before the exact conversion, so "12.9" gives
					// 12 and "-12.9" gives -12. An out-of-range value throws ArithmeticException,
					// which becomes the conversion error. TINYINT also yields a Short.
					return Short.valueOf(new BigDecimal(s).setScale(0, RoundingMode.DOWN).shortValueExact());
				case Types.INTEGER:
					return Integer.valueOf(new BigDecimal(s).setScale(0, RoundingMode.DOWN).intValueExact());
				case Types.BIGINT:
					return Long.valueOf(new BigDecimal(s).setScale(0, RoundingMode.DOWN).longValueExact());
				case Types.REAL:
					return Float.valueOf(s);
				case Types.FLOAT:
				case Types.DOUBLE:
					return Double.valueOf(s);
				case Types.NUMERIC:
				case Types.DECIMAL:
					return new BigDecimal(s);
				case Types.DATE:
					CalendarDate d = CalendarDate.parse(s);
					return Conversions.createDate(d.getYear(), d.getMonth(), d.getDay());
				case Types.TIME:
					CalendarDate t = CalendarDate.parse(s);
					// Only hour, minute, second and the fraction ticks of the parsed text are
					// kept, and any date part is dropped.
					CalendarDate time = Conversions.createTime(t.getHour(), t.getMinute(), t.getSecond(), 0);
					time.setFractionTicks(t.getFractionTicks());
					return time;
				case Types.TIMESTAMP:
					return CalendarDate.parse(s).toDateTime();
				default:
					return value;
			}
		}
		catch (RuntimeException e)
		{
			// Catches NumberFormatException, ArithmeticException and the explicit boolean failure
			// alike. The scale argument plays no part in any branch.
			throw FunctionErrors.create("Conversion", "The value '{0}' can't be converted to the SQL type {1}.", value, Integer.valueOf(sqlType));
		}
	}

	public Object parse(String value, int sqlType, int scale) throws DataAccessException
	{
		return convert(value, sqlType, scale);
	}

	public Object convertValue(String value, int sqlType, int scale, Object format) throws DataAccessException
	{
		return convert(value, sqlType, scale);
	}

	/** A date-time parsed with the given pattern, or with the default formats when it is empty. */
	public Object parse(String value, String dateFormat, int scale)
	{
		return StringUtils.isEmpty(dateFormat) ? CalendarDate.parse(value) : CalendarDate.parse(value, dateFormat);
	}

	/** Any value as the SQL type: text goes through convert, other values through their text. */
	public Object convert(Object value, int sqlType, int size, Object format) throws Exception
	{
		// Null and byte arrays are returned unchanged whatever sqlType asks for.
		if (value == null || value instanceof byte[])
			return value;
		// 93 is Types.TIMESTAMP, so a CalendarDate skips the text round trip.
		if (value instanceof CalendarDate && sqlType == 93)
			return ((CalendarDate) value).toDateTime();
		// Any other value goes through its text. For example, Integer 5 with DECIMAL gives "5",
		// then BigDecimal 5.
		return convert(asString(value), sqlType, -1);
	}

	public CalendarDate toDateTime(Object value, CalendarDate dflt) throws Exception
	{
		// Null returns dflt as it is, without calling toDateTime on it.
		return value == null ? dflt : asDate(value, dflt).toDateTime();
	}

	public String format(Object value)
	{
		return asString(value);
	}

	public String format(Object value, String pattern)
	{
		if (value instanceof CalendarDate)
			return ((CalendarDate) value).format(pattern);
		if (value instanceof TimeValue)
			return ((TimeValue) value).format(pattern);
		return asString(value);
	}

	public String asString(Object value)
	{
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).toPlainString();
		if (value instanceof byte[])
			return new String((byte[]) value, java.nio.charset.StandardCharsets.UTF_8);
		return value == null ? null : value.toString();
	}

	public String asString(Object value, String dflt)
	{
		return value == null ? dflt : asString(value);
	}

	public String toText(Object value, String dflt)
	{
		return asString(value, dflt);
	}

	public double asDouble(Object value, double dflt)
	{
		if (value == null)
			return dflt;
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue() ? 1 : 0;
		// Non-numeric text throws NumberFormatException rather than returning dflt.
		return Double.parseDouble(asString(value).trim());
	}

	public double toDouble(Object value, double dflt)
	{
		return asDouble(value, dflt);
	}

	public float asFloat(Object value, float dflt)
	{
		return value == null ? dflt : (float) asDouble(value, dflt);
	}

	public int toInt(Object value, int dflt)
	{
		if (value instanceof Number)
			return ((Number) value).intValue();
		// Whole-number text is parsed exactly, and an int overflow throws NumberFormatException.
		// Other text goes through asDouble and is truncated, so "3.7" gives 3, and null gives
		// dflt.
		if (value != null && asString(value).trim().matches("[-+]?\\d+"))
			return Integer.parseInt(asString(value).trim());
		return (int) asDouble(value, dflt);
	}

	public CalendarDate asDate(Object value, CalendarDate dflt)
	{
		if (value == null)
			return dflt;
		if (value instanceof CalendarDate)
			return (CalendarDate) value;
		if (value instanceof TimeValue)
		{
			TimeValue t = (TimeValue) value;
			CalendarDate d = Conversions.createTime(t.getHour(), t.getMinute(), t.getSecond(), 0);
			// Nanoseconds divided by 100 give 100-nanosecond ticks: 500000000 ns becomes 5000000
			// ticks.
			d.setFractionTicks(t.getNanos() / 100);
			return d;
		}
		if (value instanceof java.util.Date)
			return new CalendarDate(((java.util.Date) value).getTime() * 10000L);
		return CalendarDate.parse(asString(value));
	}
}
