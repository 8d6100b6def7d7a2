/*
 * Holds the four parts of a qualified name exactly as given, with no checks or defaults, and
 * exposes them through paired getters: getCatalog and getCatalogName, getSchema and getSchemaName,
 * getName and getTableName each return the same field, while the column has only getColumnName.
 */
package JalmeLia;

/** A catalog.schema.table[.column] name. */
public class QualifiedName
{
	private final String catalog;
	private final String schema;
	private final String table;
	private final String column;

	public QualifiedName(String catalog, String schema, String table, String column)
	{
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
		this.column = column;
	}

	public String getCatalogName()
	{
		return this.catalog;
	}

	public String getSchemaName()
	{
		return this.schema;
	}

	public String getTableName()
	{
		return this.table;
	}

	public String getColumnName()
	{
		return this.column;
	}

	public String getCatalog()
	{
		return this.catalog;
	}

	public String getSchema()
	{
		return this.schema;
	}

	public String getName()
	{
		return this.table;
	}
}
