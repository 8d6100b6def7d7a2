package JalmeLia;

/**
 * A column named in a query, optionally qualified by a table reference (whose alias holds the
 * qualifier as written). The executor binds it to a position of the source row.
 */
public class ColumnReference extends Expression
{
	protected TableReference table;
	protected String columnName;
	protected String alias;
	protected SqlNode expression;
	int boundIndex = -1;

	public ColumnReference(TableReference table, String columnName, String alias)
	{
		this.table = table;
		this.columnName = columnName;
		this.alias = alias;
	}

	public TableReference getTable()
	{
		return this.table;
	}

	public String getColumnName()
	{
		return this.columnName;
	}

	@Override
	public String getName()
	{
		return this.columnName;
	}

	public String getAlias()
	{
		return this.alias;
	}

	public boolean hasAlias()
	{
		return !StringUtils.isEmpty(this.alias);
	}

	/** The expression this reference stands for, when a derived table's column was resolved. */
	public SqlNode getExpression()
	{
		return this.expression;
	}

	@Override
	public SqlNode[] getChildren()
	{
		return this.expression == null ? super.getChildren() : new SqlNode[] { this.expression };
	}

	@Override
	public SqlNode withChildren(SqlNode[] children)
	{
		if (this.expression == null)
			return this;
		return new ColumnReferenceBuilder().from(this).setExpression(children[0]).build();
	}

	@Override
	public Object evaluate(RowContext context, QueryPlan plan) throws Exception
	{
		Expression inner = inner();
		if (inner != null && this.boundIndex < 0)
			return inner.evaluate(context, plan);
		if (this.boundIndex < 0)
			throw new DataAccessException("Query", "The column " + toSql() + " is not bound.");
		return plan.getValue(this.boundIndex);
	}

	/** The expression this reference wraps (a resolved derived-table column); null if none. */
	private Expression inner()
	{
		SqlNode e = this.expression instanceof SelectItem ? ((SelectItem)this.expression).getExpression() : this.expression;
		return e instanceof Expression ? (Expression)e : null;
	}

	@Override
	public ColumnInfo resolveType(RowContext context) throws Exception
	{
		if (inner() != null && this.boundIndex < 0)
			return inner().resolveType(context);
		if (context != null && context.getSourceColumns() != null && this.boundIndex >= 0)
			return ColumnInfo.of(context.getSourceColumns()[this.boundIndex]);
		return super.resolveType(context);
	}

	@Override
	public String toString()
	{
		String q = this.table == null ? null : StringUtils.isEmpty(this.table.getAlias()) ? this.table.getTableName() : this.table.getAlias();
		return (q == null ? "" : q + ".") + this.columnName;
	}
}
