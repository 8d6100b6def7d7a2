package JalmeLia;

/** The schema a statement runs in. */
class SchemaInfo
{
	private final String name;

	SchemaInfo(String name)
	{
		this.name = name;
	}

	String getName()
	{
		return this.name;
	}
}
