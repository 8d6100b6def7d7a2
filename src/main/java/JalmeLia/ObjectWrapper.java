package JalmeLia;

/** A Wrapper bound to the factory that made it. */
class ObjectWrapper extends Wrapper
{
	final boolean flag;
	final WrapperFactory factory;

	ObjectWrapper(boolean flag, WrapperFactory factory)
	{
		this.flag = flag;
		this.factory = factory;
	}
}
