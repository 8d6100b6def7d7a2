/*
 * Builds a result column from a full description: the name and type name go to ColumnSpec, and the
 * catalog, schema, table, label, type, size and flag values are copied into the inherited fields.
 */
package JalmeLia;

/** A result column described in full: position, catalog, schema, table, name, label, type and flags. */
public class ColumnImpl extends ColumnSpec
{
	public ColumnImpl(int position, String catalog, String schema, String table, String baseTable, String name, String label, int sqlType, int displaySize,
			int columnSize, int precision, int scale, boolean autoIncrement, boolean caseSensitive, boolean key, boolean nullable, boolean readOnly,
			boolean currency, boolean signed, String description, String defaultValue, String typeName)
	{
		super(name, typeName);
		this.catalog = catalog;
		this.schema = schema;
		this.tableName = table;
		this.label = label;
		this.sqlType = sqlType;
		this.columnSize = columnSize;
		// A non-positive precision falls back to the column size, so precision 0 with size 50
		// gives 50.
		this.precision = precision > 0 ? precision : columnSize;
		this.scale = scale;
		this.primaryKey = key;
		this.nullable = nullable;
		this.readOnly = readOnly;
		this.description = description == null ? "" : description;
	}
}
