package JalmeLia;

/** One element of a segment definition: id, type code, length range, optional flag and name. */
class ElementDefinition
{
	private final String id;
	private final int type;
	private final int minLength;
	private final int maxLength;
	private final boolean optional;
	private final String name;

	ElementDefinition(String id, int type, int minLength, int maxLength, boolean optional, String name)
	{
		this.id = id;
		this.type = type;
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.optional = optional;
		this.name = name;
	}

	String getName()
	{
		return this.name;
	}

	int getMinLength()
	{
		return this.minLength;
	}

	int getMaxLength()
	{
		return this.maxLength;
	}
}
