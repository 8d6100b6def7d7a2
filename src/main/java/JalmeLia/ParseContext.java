package JalmeLia;

/** Values of the segment being written; value 0 is the tag of the transaction header. */
class ParseContext
{
	private final String[] values;

	ParseContext(String... values)
	{
		this.values = values;
	}

	String getValueAt(int index)
	{
		return index < this.values.length ? this.values[index] : "";
	}
}
