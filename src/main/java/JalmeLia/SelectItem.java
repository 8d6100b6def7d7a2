package JalmeLia;

/** An entry of a select list: an expression and its optional alias. */
public class SelectItem extends SqlExpression
{
	protected final SqlExpression expression;
	protected final String alias;
	/** The parse-tree node of the expression as written; null for items built by rewriters. */
	ParsedNode parseNode;
	String label;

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

	/** The output name: the alias, else the label set from the SQL text; null when neither. */
	public String getLabel()
	{
		return hasAlias() ? this.alias : this.label;
	}

	@Override
	public SqlNode[] getChildren()
	{
		return new SqlNode[] { this.expression };
	}

	@Override
	public SqlNode withChildren(SqlNode[] children)
	{
		SelectColumn copy = new SelectColumn((SqlExpression)children[0], this.alias);
		copy.parseNode = this.parseNode;
		copy.label = this.label;
		return copy;
	}

	@Override
	public String toString()
	{
		return this.expression + (hasAlias() ? " AS " + this.alias : "");
	}
}
