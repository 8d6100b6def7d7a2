package JalmeLia;

/** A column of a table or a result: name, type and the schema file's attributes. */
public class ColumnSpec extends ColumnBase
{
	public ColumnSpec(String name, String type)
	{
		super(name, type);
	}

	/** A column of the table schema.table, marked key and read-only as the schema file says. */
	public ColumnSpec(String schema, String table, String name, String type, boolean key, boolean readOnly, String description)
	{
		super(name, type);
		this.schema = schema;
		this.tableName = table;
		this.primaryKey = key;
		this.readOnly = readOnly;
		this.nullable = !key;
		this.description = description == null ? "" : description;
	}
}
