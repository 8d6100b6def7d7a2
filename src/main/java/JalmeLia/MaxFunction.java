/*
 * Returns the largest of paramsToIterate, formatted by StringUtils.formatNumber, and ignores
 * paramsToCompute. An empty array gives 0.0.
 */
package JalmeLia;

/**
 * Returns the largest value.
 */
public class MaxFunction implements Aggregator {

  @Override
  public String computeMax(String[] paramsToIterate, String[] paramsToCompute) throws DataAccessException {
    double maximum = 0.0D;

    for (int i = 0; i < paramsToIterate.length; i++) {
      double value = StringUtils.toDouble(paramsToIterate[i], 0.0D);

      // The first value seeds the maximum, so an all-negative input such as {"-5", "-2"} yields -2
      // rather than 0.
      if (i == 0) {
        maximum = value;
      } else {
        maximum = Math.max(maximum, value);
      }
    }

    return StringUtils.formatNumber(maximum);
  }
}
