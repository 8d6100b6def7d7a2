/*
 * Factory for one object value that builds ObjectWrapper instances with a false flag and itself.
 */
package JalmeLia;

class WrappedObjectFactory
  extends WrapperFactory
{
  public WrappedObjectFactory(Object value)
  {
    super(null, value);
  }
  
  @Override
  protected Wrapper createWrapper()
  {
    return new ObjectWrapper(false, this);
  }
}
