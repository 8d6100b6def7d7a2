package JalmeLia;

/** A token of the SQL text: its text and where it starts. */
class ParseToken
{
	private final String value;
	private final int position;

	ParseToken(String value, int position)
	{
		this.value = value;
		this.position = position;
	}

	String getValue()
	{
		return this.value;
	}
}
