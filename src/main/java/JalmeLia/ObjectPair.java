/*
 * Pairs two objects as a Tuple, passing 0 as the third value.
 */
package JalmeLia;

public class ObjectPair
  extends Tuple
{
  public ObjectPair(Object first, Object second)
  {
    super(first, second, 0);
  }
}
