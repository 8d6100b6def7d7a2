package JalmeLia;

import java.sql.Types;

/**
 * The TAN function.
 * Calculates the tangent of a value, expressed in radians.
 */
public class TanFunction extends ScalarFunction {

  public TanFunction() {
    super("TAN", Types.DOUBLE, 1, 1);
  }

  @Override
  public Object evaluate(EvalContext ec, Object[] parameters) throws Exception {
    checkParameters(parameters);

    // A null argument yields null rather than a computed tangent.
    if (isNull(parameters[0])) {
      return null;
    }

    return toResult(Math.tan(converter.toDouble(parameters[0], 0.0)));
  }
}
