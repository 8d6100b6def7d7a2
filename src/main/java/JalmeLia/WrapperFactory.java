package JalmeLia;

/** Base of the factories that make a Wrapper around the value they hold. */
abstract class WrapperFactory
{
	protected WrapperFactory(Object owner, Object value)
	{
	}

	protected abstract Wrapper createWrapper();
}
