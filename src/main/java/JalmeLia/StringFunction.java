package JalmeLia;

public class StringFunction extends FormatterBase implements ValueFormatter
{
  @Override
  public String format(String fmt, String[] arg)
    throws DataAccessException
  {
    // A null or empty format gives an empty string. arg is never used.
    if (Utils.isNullOrEmpty(fmt))
      return "";
    return Utils.convertValue(fmt);
  }
}
