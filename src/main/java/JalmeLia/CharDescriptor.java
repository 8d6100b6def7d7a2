/*
 * Holds a symbol character with two flags, whether it takes an argument and whether it may repeat.
 * All three are set once in the constructor and only read afterwards.
 */
package JalmeLia;

class CharDescriptor
{
  private boolean hasArgument;
  private boolean repeatable;
  private char symbol;

  public CharDescriptor(char symbol, boolean hasArgument, boolean repeatable)
  {
    this.symbol = symbol;
    this.repeatable = repeatable;
    this.hasArgument = hasArgument;
  }

  public char getSymbol()
  {
    return this.symbol;
  }

  public boolean isRepeatable() {
    return this.repeatable;
  }

  public boolean hasArgumentFlag() {
    return this.hasArgument;
  }
}
