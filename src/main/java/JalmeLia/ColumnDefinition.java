package JalmeLia;

/** A report column: its name and the type name detected for it. */
public class ColumnDefinition
{
	private final String columnName;
	private String dataTypeName = "STRING";

	public ColumnDefinition(String columnName)
	{
		this.columnName = columnName;
	}

	public String getColumnName()
	{
		return this.columnName;
	}

	public String getDataTypeName()
	{
		return this.dataTypeName;
	}

	public void setDataTypeName(String dataTypeName)
	{
		this.dataTypeName = dataTypeName;
	}
}
