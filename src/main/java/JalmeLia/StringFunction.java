package JalmeLia;

public class StringFunction extends FormatterBase implements ValueFormatter
{
  @Override
  public String format(String value, String[] params)
    throws DataAccessException
  {
    // A null or empty value gives an empty string. params is never used.
    if (Utils.isNullOrEmpty(value))
      return "";
    return Utils.convertValue(value);
  }
}
