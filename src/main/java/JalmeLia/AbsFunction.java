/*
 * Returns the absolute value of its one text argument as text; any other argument count throws.
 */
package JalmeLia;

public class AbsFunction
  extends TextFunction
  implements Aggregator
{
  @Override
  public String evaluate(String[] args)
    throws DataAccessException
  {
    if (args.length != 1) {
      throw FunctionErrors.create("ABS", "You must set one parameter.", new Object[0]);
    }
    double[] parsed = new double[1];
    if (!NumberParser.tryParseDouble(args[0], parsed)) {
      NumberParser.reportInvalidNumber("ABS", args[0]);
    }
    // Appending to an empty string gives Java's text for a double, so "-3" becomes "3.0".
    return Math.abs(parsed[0]) + "";
  }
}
