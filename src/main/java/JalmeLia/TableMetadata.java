package JalmeLia;

/** A catalog table as the DML parameter code reads it: its columns with their types and attributes. */
public class TableMetadata
{
	private final TableInfo table;

	public TableMetadata(TableInfo table)
	{
		this.table = table;
	}

	public boolean hasColumn(String name)
	{
		return this.table.getColumn(name) != null;
	}

	/** The column's type and attributes; null when the table has no such column. */
	public ColumnInfo getColumn(String name)
	{
		ColumnSpec c = this.table.getColumn(name);
		return c == null ? null : ColumnInfo.of(c);
	}

	public String getColumnProperty(String column, String property)
	{
		ColumnSpec c = this.table.getColumn(column);
		return c == null ? null : c.getProperty(property);
	}

	public boolean isReadOnly(String column)
	{
		ColumnSpec c = this.table.getColumn(column);
		return c == null || c.isReadOnly();
	}
}
