/*
 * Runs scalar functions and CAST through SQL queries over DriverManager in the SellingPartner
 * schema, and checks their values, result column types and error messages. Most checks go through
 * row(), which evaluates the expressions against the single ReportTypes row for
 * GET_MERCHANT_LISTINGS_DATA, so column references such as ReportFormat read that row. error()
 * expects the same query to fail and returns its message.
 */
package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class ScalarFunctionJobsTest
{
	/**
	 * Opens a fresh connection per call and copies every column of the first row with getObject,
	 * so the values keep the driver's Java types.
	 */
	private static Object[] row(String select) throws Exception
	{
		try (Connection c = DriverManager.getConnection("jdbc:amazonmarketplace:Schema=SellingPartner");
			ResultSet rs = c.createStatement().executeQuery("SELECT " + select + " FROM ReportTypes WHERE ReportTypeValue = 'GET_MERCHANT_LISTINGS_DATA'"))
		{
			assertTrue(rs.next());
			Object[] v = new Object[rs.getMetaData().getColumnCount()];
			for (int i = 0; i < v.length; i++)
				v[i] = rs.getObject(i + 1);
			return v;
		}
	}

	private static String error(String select)
	{
		return assertThrows(SQLException.class, () -> row(select)).getMessage();
	}

	@Test
	void issueQueryThroughDriverManager() throws Exception
	{
		Object[] v = row("SOUNDEX('Robert'), STR(2.5,5,1), CAST('2024-02-29' AS DATE), ISNULL(NULL,'x'), POWER(2,10), MONTH('2024-07-04'), "
			+ "JSON_MIN('{\"a\":[3,1,2]}','$.a[x]'), SYSUTCDATETIME(), SOUNDEX(ReportFormat), STR(2.96,5,1), ISNULL(ReportFormat,'n/a'), MONTH('12/31/2024')");
		// SOUNDEX keeps the first letter and codes the following consonants: Robert gives R163.
		assertEquals("R163", v[0]);
		// STR returns no leading padding here, even with a length of 5.
		assertEquals("2.5", v[1]);
		assertEquals("2024-02-29", v[2].toString());
		assertEquals("x", v[3]);
		// POWER yields a double, 1024.0, even for integer arguments.
		assertEquals(1024.0, v[4]);
		assertEquals(7, v[5]);
		// With $.a[x], JSON_MIN takes the minimum over every element of a: 3, 1 and 2 give 1.0.
		assertEquals(1.0, v[6]);
		long age = java.time.Duration.between(((CalendarDate) v[7]).getTimestamp(), java.time.Instant.now()).getSeconds();
		assertTrue(Math.abs(age) < 60, "SYSUTCDATETIME is now in UTC");
		// This row's ReportFormat is TSV (see v[10]), whose SOUNDEX is T210.
		assertEquals("T210", v[8]);
		// 2.96 with one decimal rounds up to 3.0.
		assertEquals("3.0", v[9]);
		assertEquals("TSV", v[10]);
		// MONTH also parses the month/day/year form.
		assertEquals(12, v[11]);
	}

	@Test
	void otherFunctionsThroughDriverManager() throws Exception
	{
		Object[] v = row("EXP(0), ISDATE('2024-02-30'), ISDATE(ReportFormat), NCHAR(65), PI(), SIGN(-2), SIGN(0), SQUARE(3), "
			+ "STARTSWITH(ReportTypeValue,'get_merchant'), STARTSWITH(ReportFormat,'x'), TAN(0), JSON_MIN('[5,2,7]'), "
			+ "JSON_MIN('{\"a\":[{\"b\":4},{\"b\":-2}]}','$.a[x].b'), POWER(NULL,2)");
		// ISDATE gives 0 for the nonexistent 30 February. STARTSWITH matches 'get_merchant'
		// against the upper-case type, so the match ignores case. POWER with a NULL argument
		// yields null.
		assertArrayEquals(new Object[] { 1.0, 0, 0, "A", Math.PI, -1, 0, 9.0, 1, 0, 0.0, 2.0, -2.0, null }, v);
	}

	@Test
	void jsonMinReadsATopLevelArray() throws Exception
	{
		assertEquals(1.0, row("JSON_MIN('[3,1,2]', '$[x]')")[0]);
	}

	@Test
	void wrongArgumentsFailWithTheFunctionsMessage()
	{
		assertEquals("The function SOUNDEX takes 1 argument(s), not 2.", error("SOUNDEX('a','b')"));
		assertEquals("The function ISNULL takes 2 argument(s), not 1.", error("ISNULL(ReportFormat)"));
		assertEquals("The function PI takes 0 argument(s), not 1.", error("PI(1)"));
		assertEquals("You must provide a number to convert.", error("STR(ReportFormat)"));
		assertEquals("The value x is not a numeric.", error("JSON_MIN('x')"));
	}

	@Test
	void castCoversItsTypes() throws Exception
	{
		Object[] v = row("CAST('12.345' AS decimal(10,2)), CAST('2.5' AS numeric(5)), CAST('-7.9' AS bigint), CAST('3.9' AS int), "
			+ "CAST('12' AS smallint), CAST('0123456789abcdef0123456789abcdef' AS uuid), CAST(CAST('2024-02-29' AS date) AS varchar), "
			+ "CAST('2024-02-29 10:11:12.987' AS datetime(1)), CAST('10:11:12' AS datetime), CAST('2024-02-29 10:11:12.5' AS time), "
			+ "ISNULL(CAST(NULL AS int), '5')");
		// decimal(10,2) rounds 12.345 up to 12.35, and numeric(5) with scale 0 rounds 2.5 to 3.
		assertEquals(new BigDecimal("12.35"), v[0]);
		assertEquals(new BigDecimal("3"), v[1]);
		// Integer targets drop the fraction: -7.9 becomes -7, not -8, and 3.9 becomes 3.
		assertEquals(-7L, v[2]);
		assertEquals(3, v[3]);
		assertEquals((short) 12, v[4]);
		assertEquals("01234567-89ab-cdef-0123-456789abcdef", v[5]);
		assertEquals("2024-02-29", v[6]);
		// datetime(1) keeps one fractional digit and cuts the rest, so .987 becomes .900.
		assertEquals("2024-02-29 10:11:12.900", v[7].toString());
		// A time given alone gets the date 1900-01-01.
		assertEquals("1900-01-01 10:11:12", v[8].toString());
		assertEquals("10:11:12.500", v[9].toString());
		assertEquals(5, v[10]);
		// decimal(3,2) leaves one integer digit, too few for 123.
		assertEquals("The scale '2' specified in the CAST function is invalid.", error("CAST('123.45' AS decimal(3,2))"));
		assertEquals("The value '3e10' can't be cast to INTEGER.", error("CAST('3e10' AS int)"));
		assertEquals("binary is not supported as a target type for CAST.", error("CAST(1 AS binary)"));
		assertEquals("Unknown datatype: foo.", error("CAST(NULL AS foo)"));
	}

	@Test
	void castToDatetimePrecisionKeepsAUtcValue() throws Exception
	{
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		// A non-UTC default zone checks that the Z-suffixed input is not shifted; with two digits,
		// .987 becomes .980.
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Tokyo"));
		try
		{
			assertEquals("2024-02-29 10:11:12.980", row("CAST('2024-02-29T10:11:12.987Z' AS datetime(2))")[0].toString());
		}
		finally
		{
			java.util.TimeZone.setDefault(zone);
		}
	}

	@Test
	void powerIsDeclaredDouble() throws Exception
	{
		try (Connection c = DriverManager.getConnection("jdbc:amazonmarketplace:Schema=SellingPartner");
			ResultSet rs = c.createStatement().executeQuery("SELECT POWER(2, 0.5)"))
		{
			assertEquals(Types.DOUBLE, rs.getMetaData().getColumnType(1));
		}
	}

	@Test
	void resultTypesFollowTheFunctions() throws Exception
	{
		try (Connection c = DriverManager.getConnection("jdbc:amazonmarketplace:Schema=SellingPartner");
			ResultSet rs = c.createStatement().executeQuery("SELECT CAST('1' AS int), SOUNDEX('a'), PI(), ISNULL(CAST(NULL AS date), '2024-01-02'), SYSUTCDATETIME() FROM ReportTypes LIMIT 1"))
		{
			int[] types = { Types.INTEGER, Types.VARCHAR, Types.DOUBLE, Types.DATE, Types.TIMESTAMP };
			for (int i = 0; i < types.length; i++)
				assertEquals(types[i], rs.getMetaData().getColumnType(i + 1));
			assertTrue(rs.next());
			// ISNULL takes the DATE type of its first argument, so the string comes back as a
			// java.sql.Date.
			assertEquals(java.sql.Date.valueOf("2024-01-02"), rs.getDate(4));
		}
	}
}
