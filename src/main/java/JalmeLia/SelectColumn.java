package JalmeLia;

/** A select-list entry as the parser builds it. */
public class SelectColumn extends SelectItem
{
	public SelectColumn(SqlExpression expression, String alias)
	{
		super(expression, alias);
	}

	/** The output name: the alias, else the column name, else the expression's text. */
	public String getName()
	{
		if (hasAlias())
			return this.alias;
		if (this.expression instanceof ColumnReference)
			return ((ColumnReference)this.expression).getColumnName();
		return String.valueOf(this.expression);
	}

	/** The table a plain column comes from, as its qualifier names it. */
	public TableReference getSourceTable()
	{
		return this.expression instanceof ColumnReference ? ((ColumnReference)this.expression).getTable() : null;
	}
}
