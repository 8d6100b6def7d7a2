/*
 * Returns the cotangent of the first parameter, computed as cosine over sine and returned as a
 * string. Fewer than one parameter throws, and extra parameters are ignored.
 */
package JalmeLia;

public class CotFunction extends BaseFunction implements Aggregator {

  @Override
  public String computeCot(String[] params) throws DataAccessException {
    if (params.length < 1) {
      throw FunctionErrors.create("COT", "You must set one parameter.", new Object[0]);
    }

    double[] x = new double[1];
    if (!NumberParser.tryParse(params[0], x)) {
      NumberParser.reportInvalid("COT", params[0]);
    }

    return "" + Math.cos(x[0]) / Math.sin(x[0]);
  }
}
