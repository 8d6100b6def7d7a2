package JalmeLia;

/** A catalog table with column lookups by name. */
public class TableMetadata extends ReportMetadata
{
	public TableMetadata(TableInfo table)
	{
		super(table);
	}

	public boolean hasColumn(String name)
	{
		return super.getColumn(name) != null;
	}

	@Override
	public ColumnInfo getColumn(String name)
	{
		ColumnSpec c = super.getColumn(name);
		return c == null ? null : ColumnInfo.of(c);
	}

	public String getColumnProperty(String column, String key)
	{
		ColumnSpec c = super.getColumn(column);
		return c == null ? null : c.getProperty(key);
	}

	public boolean isReadOnly(String column)
	{
		ColumnSpec c = super.getColumn(column);
		return c != null && c.isReadOnly();
	}
}
