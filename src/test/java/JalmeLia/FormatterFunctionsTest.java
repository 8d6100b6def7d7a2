/*
 * Checks scalar formatting functions and date ranges. Each function takes string arguments and
 * parses them as numbers. It returns a string, or null for out-of-range input, or throws a
 * DataAccessException coded with its name for a wrong argument count or an unparsable number. MAX
 * reads text it cannot parse as 0, and the date ranges yield midnight bounds relative to today.
 */
package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;

class FormatterFunctionsTest
{
	/**
	 * Varargs helper, so argument arrays can be written inline.
	 */
	private static String[] a(String... v)
	{
		return v;
	}

	@Test
	void absAcosCharCot() throws Exception
	{
		// Results print as doubles, so -5 gives 5.0, and a leading space is accepted.
		assertEquals("5.0", new AbsFunction().evaluate(a("-5")));
		assertEquals("2.25", new AbsFunction().evaluate(a(" 2.25")));
		assertEquals("0.0", new AcosFunction().evaluate(a("1")));
		assertEquals(String.valueOf(Math.acos(0.5f)), new AcosFunction().evaluate(a("0.5")));
		// An input past 1 gives null, not an error.
		assertNull(new AcosFunction().evaluate(a("1.5")));
		assertEquals("A", new CharFunction().evaluate(a("65")));
		// A null argument gives the character 0, while 256 or text gives null.
		assertEquals("\000", new CharFunction().evaluate(a((String) null)));
		assertNull(new CharFunction().evaluate(a("256")));
		assertNull(new CharFunction().evaluate(a("x")));
		// cot 0 is cos 0 / sin 0 = 1 / 0, which prints as Infinity.
		assertEquals("Infinity", new CotFunction().computeMax(a("0"), a()));
		// Only the first argument is used.
		assertEquals("" + Math.cos(1) / Math.sin(1), new CotFunction().computeCot(a("1", "ignored")));
	}

	@Test
	void argumentCountAndNumberErrors()
	{
		// Errors carry the function name as their code. A wrong count says one parameter is
		// needed, and a bad number quotes the text.
		DataAccessException e = assertThrows(DataAccessException.class, () -> new AbsFunction().evaluate(a()));
		assertEquals("ABS", e.getCode());
		assertEquals("You must set one parameter.", e.getMessage());
		assertEquals("ACOS", assertThrows(DataAccessException.class, () -> new AcosFunction().evaluate(a("1", "2"))).getCode());
		e = assertThrows(DataAccessException.class, () -> new CharFunction().evaluate(a("65", "66")));
		assertEquals("CHAR", e.getCode());
		assertEquals("You must set one parameter.", e.getMessage());
		assertEquals("COT", assertThrows(DataAccessException.class, () -> new CotFunction().computeCot(a())).getCode());
		e = assertThrows(DataAccessException.class, () -> new AbsFunction().evaluate(a("abc")));
		assertEquals("ABS: 'abc' is not a valid number.", e.getMessage());
		// Unlike CHAR, ACOS treats a null argument as an error.
		assertEquals("ACOS", assertThrows(DataAccessException.class, () -> new AcosFunction().evaluate(a((String) null))).getCode());
		assertEquals("COT", assertThrows(DataAccessException.class, () -> new CotFunction().computeCot(a("x"))).getCode());
	}

	@Test
	void maxAndString() throws Exception
	{
		// Integer results print without a decimal part.
		assertEquals("-3", new MaxFunction().computeMax(a("-3", "-7"), a()));
		assertEquals("2.5", new MaxFunction().computeMax(a("1", "x", "2.5"), null));
		// Text counts as 0 here. With -5 and x the result is 0, while -3 and -7 gave -3, so 0 is
		// not a starting value.
		assertEquals("0", new MaxFunction().computeMax(a("-5", "x"), a()));
		// With no arguments the result is 0.
		assertEquals("0", new MaxFunction().computeMax(a(), a()));
		// A null or empty format gives an empty string, and null arguments leave the text
		// unchanged.
		assertEquals("", new StringFunction().format(null, a()));
		assertEquals("", new StringFunction().format("", a("x")));
		assertEquals("abc", new StringFunction().format("abc", null));
	}

	@Test
	void dateRangesGiveMidnightBounds()
	{
		// A minimal connection in which every boolean option takes its default and dates use a
		// plain DateFormatter.
		Connection c = new Connection()
		{
			public boolean getBoolean(String name, boolean dflt)
			{
				return dflt;
			}

			public DateFormatter getDateFormatter()
			{
				return new DateFormatter();
			}
		};
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd 00:00:00");
		LocalDate today = LocalDate.now();
		DateRange y = new YesterdayDateRange(c);
		assertEquals("YESTERDAY", y.getPeriodName());
		// Yesterday runs from yesterday's midnight to today's midnight.
		assertEquals(f.format(today.minusDays(1)), y.getStartDate().getText());
		assertEquals(f.format(today), y.getEnd().getText());
		assertEquals(DataType.DATETIME, y.getStart().getType());
		DateRange w = new LastWeekDateRange(c);
		// Sunday becomes 0 and Monday 1. On a Wednesday, value 3, last week runs from 10 days ago
		// to 3 days ago, Sunday midnight to Sunday midnight.
		int dow = today.getDayOfWeek().getValue() % 7;
		assertEquals("LAST_WEEK", w.getName());
		assertEquals(f.format(today.minusDays(dow + 7)), w.getStart().getText());
		assertEquals(f.format(today.minusDays(dow)), w.getEndDate().getText());
	}
}
