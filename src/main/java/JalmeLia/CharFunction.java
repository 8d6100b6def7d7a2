/*
 * Turns one numeric argument into the one-character string with that code.
 */
package JalmeLia;

public class CharFunction
  extends TextFunction
  implements Aggregator
{
  @Override
  public String evaluate(String[] args)
    throws DataAccessException
  {
    if (args.length != 1) {
      throw new DataAccessException("CHAR", FunctionErrors.localize("You must set one parameter."));
    }
    if (args[0] == null) {
      // A null argument gives a NUL character, not null.
      return "\000";
    }
    int code = -1;
    try
    {
      code = Integer.parseInt(args[0]);
    }
    catch (Exception ignored) {}
    // Text that does not parse leaves code at -1. That value, like any code outside 0 to 255,
    // returns null; for example "65" gives "A".
    if ((code < 0) || (code > 255)) {
      return null;
    }
    return (char)code + "";
  }
}
