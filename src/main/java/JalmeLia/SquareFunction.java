/*
 * The SQL function SQUARE: one argument in, a DOUBLE result out.
 */
package JalmeLia;

import java.sql.Types;

public class SquareFunction
  extends ScalarFunction
{
  public SquareFunction()
  {
    super("SQUARE", Types.DOUBLE, 1, 1);
  }
  
  @Override
  public Object evaluate(EvalContext context, Object[] args)
    throws Exception
  {
    checkArguments(args);
    // A null input gives null; otherwise the value times itself, so 3 gives 9.0.
    if (isNull(args[0])) {
      return null;
    }
    double value = SquareFunction.converter.toDouble(args[0], 0.0D);
    return value * value;
  }
}
