package JalmeLia;

/** An entry of a select list: an expression and its optional alias. */
public class SelectItem extends SqlExpression
{
	protected final SqlExpression expression;
	protected final String alias;

	public SelectItem(SqlExpression expression, String alias)
	{
		this.expression = expression;
		this.alias = alias;
	}

	public SqlExpression getExpression()
	{
		return this.expression;
	}

	public boolean hasAlias()
	{
		return !StringUtils.isEmpty(this.alias);
	}

	public String getAlias()
	{
		return this.alias;
	}

	@Override
	public SqlNode[] getChildren()
	{
		return new SqlNode[] { this.expression };
	}

	@Override
	public SqlNode withChildren(SqlNode[] c)
	{
		return new SelectColumn((SqlExpression)c[0], this.alias);
	}

	@Override
	public String toString()
	{
		return this.expression + (hasAlias() ? " AS " + this.alias : "");
	}
}
