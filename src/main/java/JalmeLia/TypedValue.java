package JalmeLia;

/** A literal value of a known DataType, kept as its text. */
public class TypedValue extends ValueNode
{
	private final DataType type;
	private final String text;

	public TypedValue(DataType type, String text)
	{
		this.type = type;
		this.text = text;
	}

	public DataType getType()
	{
		return this.type;
	}

	public String getText()
	{
		return this.text;
	}
}
