package JalmeLia;

/**
 * A table in FROM (or a DML target, or a column's qualifier): a named table, a derived table
 * (subquery) or a parenthesised nested join, followed by its join chain.
 */
public class TableReference extends SqlNode implements Table, TableRef
{
	protected final String catalog;
	protected final String schema;
	protected final String tableName;
	protected final String alias;
	protected final Join join;
	protected final TableReference nested;
	protected final SelectQuery subquery;
	protected final SqlNode criteria;
	protected final ExpressionList<Expression> columns;
	protected final String hint;

	public TableReference(String catalog, String schema, String tableName, String alias)
	{
		this(catalog, schema, tableName, alias, null, null, null, null, null, null);
	}

	public TableReference(String catalog, String schema, String tableName, String alias, Join join, TableReference nested, SelectQuery subquery, SqlNode criteria, ExpressionList<Expression> columns, String hint)
	{
		this.catalog = catalog;
		this.schema = schema;
		this.tableName = tableName;
		this.alias = alias;
		this.join = join;
		this.nested = nested;
		this.subquery = subquery;
		this.criteria = criteria;
		this.columns = columns;
		this.hint = hint;
	}

	public String getCatalog()
	{
		return this.catalog;
	}

	public String getSchema()
	{
		return this.schema;
	}

	public String getTableName()
	{
		return this.tableName;
	}

	public String getName()
	{
		return this.tableName;
	}

	public String getAlias()
	{
		return this.alias;
	}

	/** The name rows of this table are qualified by: the alias, else the table name. */
	public String getExposedName()
	{
		return StringUtils.isEmpty(this.alias) ? this.tableName : this.alias;
	}

	public Join getJoin()
	{
		return this.join;
	}

	public boolean isNested()
	{
		return this.nested != null;
	}

	public TableReference getNested()
	{
		return this.nested;
	}

	public SelectQuery getSubquery()
	{
		return this.subquery;
	}

	public SqlNode getCriteria()
	{
		return this.criteria;
	}

	public Iterable<Expression> getColumns()
	{
		return this.columns;
	}

	public QualifiedName getQualifiedName()
	{
		return new QualifiedName(this.catalog, this.schema, this.tableName, null);
	}

	/** This reference with another join chain. */
	public TableReference withJoin(Join join)
	{
		return new TableReference(this.catalog, this.schema, this.tableName, this.alias, join, this.nested, this.subquery, this.criteria, this.columns, this.hint);
	}

	@Override
	public String toString()
	{
		String n = (this.schema == null ? "" : this.schema + ".") + this.tableName;
		return this.alias == null ? n : n + " " + this.alias;
	}
}
