package JalmeLia;

/** The provider's capability flags a task may test. */
class Capabilities
{
	private final int flags;

	Capabilities(int flags)
	{
		this.flags = flags;
	}

	boolean has(int flag)
	{
		return (this.flags & flag) == flag;
	}
}
