/*
 * Checks edge rules of several scalar functions by calling each one's evaluate directly, with null
 * as its first argument and the test values as its arguments, so no connection is involved.
 */
package JalmeLia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ScalarFunctionRulesTest
{
	private static Object eval(ScalarFunction f, Object... args) throws Exception
	{
		return f.evaluate(null, args);
	}

	@Test
	void strRoundsCarriesAndFills() throws Exception
	{
		// A length wider than the digits still gives a result with no leading spaces.
		assertEquals("1.15", eval(new StrFunction(), 1.15, 6, 2));
		assertEquals("-12.35", eval(new StrFunction(), "-12.345", 8, 2));
		// 12345 needs five characters, so a length of 3 fills the result with three asterisks
		// instead.
		assertEquals("***", eval(new StrFunction(), 12345, 3));
		assertEquals("3", eval(new StrFunction(), 3.7));
		// A length of 0 yields null, while a negative length throws.
		assertNull(eval(new StrFunction(), 3.7, 0));
		assertThrows(DataAccessException.class, () -> eval(new StrFunction(), 1, -1));
		assertEquals("The function STR takes 1 to 3 argument(s), not 4.", assertThrows(DataAccessException.class, () -> eval(new StrFunction(), 1, 2, 3, 4)).getMessage());
	}

	@Test
	void strCarryKeepsTheLength() throws Exception
	{
		// 9.96 rounds to 10.0, which needs four characters, so with length 3 the decimal part is
		// dropped to give 10; -9.96 in length 4 gives -10 the same way.
		assertEquals("10", eval(new StrFunction(), 9.96, 3, 1));
		assertEquals("-10", eval(new StrFunction(), -9.96, 4, 1));
	}

	@Test
	void converterRules() throws Exception
	{
		assertEquals(1, eval(new IsDateFunction(), "2024-02-29 10:11:12"));
		assertEquals(1, eval(new IsDateFunction(), "29/02/2024", "dd/MM/yyyy"));
		assertEquals(-1, eval(new SignFunction(), "-0.5"));
		assertEquals(1, eval(new SignFunction(), "NaN"));
		assertThrows(NumberFormatException.class, () -> eval(new SquareFunction(), "x"));
		assertNull(eval(new NcharFunction(), (Object) null));
		assertNull(eval(new NcharFunction(), 70000));
		assertEquals(-2.5, eval(new MinFunction(), new JsonDocument("-2.5")));
		// A null text gives 0 rather than null.
		assertEquals(0, eval(new StartsWithFunction(), null, "a"));
	}
}
