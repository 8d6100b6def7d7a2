package JalmeLia;

/** An expression evaluated against the current row of a plan. */
public abstract class Expression extends SqlExpression implements FilterExpression
{
	public String getName()
	{
		return null;
	}

	/** The value node of this expression; TypedValue for literals. */
	public SqlNode getValue()
	{
		return null;
	}

	public abstract Object evaluate(RowContext context, QueryPlan plan) throws Exception;

	public ColumnInfo resolveType(RowContext context) throws Exception
	{
		return new ColumnInfo(getName(), java.sql.Types.VARCHAR, 2000);
	}

	/** The SQL text of this expression, used as a column label. */
	public String toSql()
	{
		return toString();
	}
}
