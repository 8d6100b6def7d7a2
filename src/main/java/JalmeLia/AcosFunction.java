/*
 * Evaluates ACOS for exactly one numeric argument, returning its arc cosine in radians as text, or
 * null when the number lies outside -1 to 1.
 */
package JalmeLia;

public class AcosFunction extends FormulaFunctionBase implements FormulaFunction {
	@Override
	public String evaluate(final String[] args) throws DataAccessException {
		if (args.length != 1) {
			throw FunctionErrors.create("ACOS", "You must set one parameter.", new Object[0]);
		}
		final float[] values = new float[1];
		if (!NumberParser.tryParse(args[0], values)) {
			NumberParser.reportInvalidNumber("ACOS", args[0]);
		}
		// Math.acos would give NaN outside this range, so such input yields null instead.
		if (-1.0f > values[0] || values[0] > 1.0f) {
			return null;
		}
		return "" + Math.acos(values[0]);
	}
}
