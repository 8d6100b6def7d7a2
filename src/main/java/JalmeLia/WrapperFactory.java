package JalmeLia;

/** Base of the factories that make a Wrapper around the value they hold. */
abstract class WrapperFactory
{
	protected final Object owner;
	protected final Object value;

	protected WrapperFactory(Object owner, Object value)
	{
		this.owner = owner;
		this.value = value;
	}

	protected abstract Wrapper createWrapper();
}
