/*
 * Parses numbers for the formatter functions without throwing: a tryParse fills out[0] and returns
 * true, or returns false and leaves out as it was; the report methods throw a DataAccessException
 * naming the function and the bad text.
 */
package JalmeLia;

/** Number parsing for the formatter functions: true on success, with the value in out[0]. */
class NumberParser
{
	static boolean tryParseDouble(String s, double[] out)
	{
		try
		{
			// Surrounding whitespace is trimmed first; a null s throws NullPointerException on
			// trim, which the catch turns into false.
			out[0] = Double.parseDouble(s.trim());
			return true;
		}
		catch (RuntimeException e)
		{
			return false;
		}
	}

	static boolean tryParse(String s, double[] out)
	{
		return tryParseDouble(s, out);
	}

	static boolean tryParse(String s, float[] out)
	{
		double[] d = new double[1];
		if (!tryParseDouble(s, d))
			return false;
		// Narrowing can round, and can overflow to infinity: 1e39 becomes Infinity.
		out[0] = (float) d[0];
		return true;
	}

	static void reportInvalidNumber(String function, String value) throws DataAccessException
	{
		throw FunctionErrors.create(function, "{0}: '{1}' is not a valid number.", function, value);
	}

	static void reportInvalid(String function, String value) throws DataAccessException
	{
		reportInvalidNumber(function, value);
	}
}
