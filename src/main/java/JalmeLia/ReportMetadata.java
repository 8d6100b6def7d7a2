package JalmeLia;

/** A table or view as the catalog hands it out with its properties. */
public class ReportMetadata extends TableInfo
{
	public ReportMetadata(String name)
	{
		super(name);
	}

	/** The table's description and attributes taken over from a catalog entry. */
	public ReportMetadata(TableInfo table)
	{
		super(table.getName());
		setSchema(table.getSchema());
		setDescription(table.getDescription());
		setProperties(table.getProperties());
		setColumns(table.getColumns());
	}

	/** A view or table named name of the given kind; options alternate attribute name and value. */
	public ReportMetadata(String catalog, String schema, String name, String kind, String description, String sql, boolean system, java.util.ArrayList options)
	{
		super(name);
		setSchema(schema);
		setDescription(description);
		java.util.Hashtable<String, String> props = new java.util.Hashtable<String, String>();
		props.put("kind", kind == null ? "table" : kind);
		for (int i = 0; options != null && i + 1 < options.size(); i += 2)
		{
			if (options.get(i) != null && options.get(i + 1) != null)
				props.put(String.valueOf(options.get(i)), String.valueOf(options.get(i + 1)));
		}
		setProperties(props);
	}

	public String get(String key)
	{
		return getProperty(key);
	}

	public String getAttribute(String key)
	{
		return getProperty(key);
	}

	/** The other:category attribute, else the table's name (a table such as ReportList is its own category). */
	public String getCategory()
	{
		return StringUtils.defaultIfEmpty(getProperty("other:category"), getName());
	}
}
