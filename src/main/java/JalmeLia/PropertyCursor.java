package JalmeLia;

import java.util.List;

/**
 * Walks the rows of a property catalog. Each row has 18 text fields: 0 name, 3 default value,
 * 4 comma-separated choices ("" for free text), 5 description, 6 required ("true"/"false"),
 * 7 basic ("true" for the properties a tool prompts for); the others are "" in this build.
 */
public class PropertyCursor
{
	public static final int FIELDS = 18;

	private final List<String[]> rows;
	private int position = -1;

	/** Positioned before the first row. */
	public PropertyCursor(List<String[]> rows)
	{
		this.rows = rows;
	}

	public boolean next()
	{
		if(this.position < this.rows.size())
			this.position++;
		return this.position < this.rows.size();
	}

	public String get(int field)
	{
		return this.rows.get(this.position)[field];
	}

	public boolean isBasic()
	{
		return "true".equalsIgnoreCase(get(7));
	}
}
