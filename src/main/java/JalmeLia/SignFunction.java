/*
 * Implements SIGN. A null argument gives null; otherwise the value converted to double yields -1,
 * 0 or 1. Negative zero counts as zero, and NaN yields 1.
 */
package JalmeLia;

import java.sql.Types;

public class SignFunction extends ScalarFunction
{
  public SignFunction()
  {
    super("SIGN", Types.INTEGER, 1, 1);
  }

  @Override
  public Object evaluate(EvalContext context, Object[] args) throws Exception
  {
    validateArgs(args);

    if (isNull(args[0]))
      return null;
    double value = SignFunction.valueConverter.toDouble(args[0], 1.0D);
    if (value == 0.0D)
      return Integer.valueOf(0);
    if (value < 0.0D)
      return Integer.valueOf(-1);
    return Integer.valueOf(1);
  }
}
