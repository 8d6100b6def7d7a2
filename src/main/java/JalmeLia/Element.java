package JalmeLia;

/** One element value of a segment, with its definition (null when the segment defines none there). */
class Element
{
	private final String value;
	private final ElementDefinition definition;

	Element(String value, ElementDefinition definition)
	{
		this.value = value;
		this.definition = definition;
	}

	String getValue()
	{
		return this.value;
	}

	Object getDefinition()
	{
		return this.definition;
	}
}
