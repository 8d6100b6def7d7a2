package JalmeLia;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Types;

public class StrFunction
extends ScalarFunction
{
	public StrFunction()
	{
		super("STR", Types.VARCHAR, 1, 3);
	}

	@Override
	public Object evaluate(EvalContext ec, Object[] args) throws Exception
	{
		checkNullInput(args);

		double number = 0;
		try
		{
			number = StrFunction.converter.toDouble(args[0], 0.0);
		} catch (Exception e)
		{
			throw FunctionErrors.create("Function", FunctionErrors.localize("You must provide a number to convert."));
		}

		int length = 10; //default string length if not provided
		int decimals = -1; //default: no decimals if not provided
		if (args.length > 1)
		{
			length = StrFunction.converter.toInt(args[1], 0);
			if (length < 0)
			{
				throw FunctionErrors.create("Function", FunctionErrors.localize("You must specify a positive number for the length."));
			}
		}

		// A length of 0 returns null instead of an empty string.
		if (length == 0)
		{
			return null;
		}

		if (args.length > 2)
		{
			decimals = StrFunction.converter.toInt(args[2], 0);
			if (decimals < 0)
			{
				throw FunctionErrors.create("Function", FunctionErrors.localize("You must provide a positive number for the decimal parameter."));
			}
			else if (decimals > 16)
			{
				decimals = 16;
			}
		}

		String sNum = "";
		String minus = "";
		if (number < 0)
		{
			minus = "-";
			number = Math.abs(number);
			// The minus sign takes one character of the requested length.
			length--;
		}

		/*
		 * Find integer portion of number
		 */
		long intPart = toLong(Math.floor(number));

		/*
		 * Fill with asterisks when the integer part does not fit
		 */
		int rem = 0;
		String stRep = "";
		// An integer part wider than the length returns that many asterisks, e.g. STR(12345, 3)
		// gives "***".
		if (toText(intPart).length() > length)
		{
			for (rem = length; rem-- > 0;)
			{
				stRep += "*";
			}
			return stRep;
		}

		sNum = toText(intPart);

		/*
		 * Check size vs rounding
		 */

		rem     = length - sNum.length();
		// Without a positive decimals argument the fraction is dropped, not rounded: STR(3.7)
		// gives "3".
		if (decimals <= 0)
		{
			return minus + sNum;
		}
		// The fraction needs room for both the point and at least one digit.
		if (rem <= 1)
		{
			return minus + sNum;
		}

		// get fraction
		rem--;
		sNum = sNum + ".";

		rem = Math.min(rem, decimals);
		double fraction = roundTo(rem, number % 1);
		// A fraction that rounds up to 1 carries into the integer part: STR(2.96, 5, 1) gives "3.0".
		// A wider integer part takes its room from the decimals: STR(9.96, 3, 1) gives "10".
		if (fraction >= 1)
		{
			sNum = toText(++intPart) + ".";
			fraction--;
			rem = Math.min(rem, length - sNum.length());
			if (rem == 0)
				return minus + toText(intPart);
		}
		// Adding 1 before scaling keeps the fraction's leading zeros, and the leading "1" is cut
		// off. STR(2.5, 5, 1) computes 1.5*10 = 15 and gives "2.5".
		sNum += toText(Math.round((fraction + 1) * Math.pow(10, rem))).substring(1);

		return minus + sNum;
	}

	private static long toLong(double d)
	{
		return new Double(d).longValue();
	}

	private static String toText(long l)
	{
		return "" +l;
	}

	private static double roundTo(int scale, double d)
	{
		return new BigDecimal(d).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}
}
