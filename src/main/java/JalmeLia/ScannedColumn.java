/*
 * Tracks one column's type as values are added: each non-empty value is classed LONG, DOUBLE,
 * DATETIME or STRING, and a mix of classes widens the type.
 */
package JalmeLia;

/** A column seen by a row scan, with the narrowest type that fits every value seen. */
public class ScannedColumn
{
	private final String name;
	private String typeName;

	public ScannedColumn(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return this.name;
	}

	public String getTypeName()
	{
		// A column with no non-empty value yet reads as STRING.
		return this.typeName == null ? "STRING" : this.typeName;
	}

	void add(String value)
	{
		if (StringUtils.isEmpty(value))
			return;
		String t;
		// The 18-digit cap keeps values within long range; a 19-digit value falls through to
		// STRING.
		if (value.matches("-?\\d{1,18}"))
			t = "LONG";
		else if (value.matches("-?\\d*\\.\\d+([eE][-+]?\\d+)?"))
			t = "DOUBLE";
		else if (value.matches("\\d{4}-\\d{2}-\\d{2}([T ]\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?(Z|[+-]\\d{2}:?\\d{2})?)?"))
			t = "DATETIME";
		else
			t = "STRING";
		// LONG mixed with DOUBLE gives DOUBLE; any other mix, such as LONG then DATETIME, gives
		// STRING, which then stays.
		if (this.typeName == null || this.typeName.equals(t))
			this.typeName = t;
		else if ((this.typeName.equals("LONG") && t.equals("DOUBLE")) || (this.typeName.equals("DOUBLE") && t.equals("LONG")))
			this.typeName = "DOUBLE";
		else
			this.typeName = "STRING";
	}
}
