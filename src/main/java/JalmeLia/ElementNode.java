package JalmeLia;

/** An element of a parsed answer: its name and text. */
public class ElementNode implements ResultNode
{
	private final String name;
	private final String value;

	public ElementNode(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return this.name;
	}

	public String getValue()
	{
		return this.value;
	}
}
