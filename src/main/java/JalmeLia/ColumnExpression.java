package JalmeLia;

/** A column reference as the parser builds it; in SET and VALUES lists it also carries the value. */
public class ColumnExpression extends ColumnReference
{
	private SqlNode value;

	public ColumnExpression(TableReference table, String columnName, String alias)
	{
		super(table, columnName, alias);
	}

	@Override
	public SqlNode getValue()
	{
		return this.value;
	}

	public void setValue(SqlNode value)
	{
		this.value = value;
	}
}
