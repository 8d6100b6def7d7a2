package JalmeLia;

import java.util.Hashtable;

/**
 * Builds the request for one table from the statement run on it: the columns it reads, the
 * filters its WHERE pushes down (applyFilter decides per comparison) and the URL.
 */
public abstract class TableRequestBase
{
	protected StatementType statementType = StatementType.SELECT;
	protected ExpressionList<Expression> columnExpressions;
	protected TableInfo table;
	protected TableInfo tableInfo;
	protected String tableName;
	protected Hashtable<String, ReportColumn> filters = new Hashtable<String, ReportColumn>();
	protected String url;
	protected QueryStatement statement;

	public abstract void prepare() throws DataAccessException;

	public abstract void loadColumns(ExpressionList<Expression> expressions) throws DataAccessException;

	public abstract boolean applyFilter(Operator operator, Operand column, Operand value, boolean secondary) throws DataAccessException;

	public abstract String buildUrl() throws DataAccessException;

	public abstract void applyRequest(QueryStatement request) throws DataAccessException;

	public boolean applyOrderFilter(OrderByItem item) throws DataAccessException
	{
		return true;
	}

	/** The table the request reads; its columns are all read, since the engine projects the rows. */
	public void setTable(TableInfo table)
	{
		this.table = table;
		this.tableInfo = table;
		this.tableName = table.getName();
		this.columnExpressions = new ExpressionList<Expression>();
		this.columnExpressions.add(new AllColumnsExpression(null));
	}

	/** Takes the statement whose criteria and ORDER BY the request is built from. */
	public void setCriteria(Object criteria)
	{
		if (criteria instanceof QueryStatement)
		{
			this.statement = (QueryStatement) criteria;
			this.statementType = this.statement.getType();
		}
	}

	/** The filters pushed into the request, by parameter name. */
	public Hashtable<String, ReportColumn> getCriteria()
	{
		return this.filters;
	}

	public Hashtable<String, ReportColumn> getParameters()
	{
		return getCriteria();
	}

	/** prepare, then the statement's filters. */
	public void build() throws DataAccessException
	{
		prepare();
		if (this.statement != null)
			applyRequest(this.statement);
	}

	public void initialize() throws DataAccessException
	{
		build();
	}

	/** The service's base URL; the table request sets it. */
	public String getBaseUrl()
	{
		return null;
	}

	public String getUrl() throws DataAccessException
	{
		if (this.url == null)
			this.url = buildUrl();
		return this.url;
	}

	protected void addValue(ReportColumn column)
	{
		this.filters.put(column.getName(), column);
	}

	/**
	 * Pushes the AND-ed comparisons of criteria that compare a column of this table with literals.
	 * Returns false when some part could not be pushed (OR, other tables, functions, operators the
	 * column's filter rules refuse), so the result still needs filtering.
	 */
	public boolean applyCriteria(Expression criteria, Object unused, boolean secondary) throws DataAccessException
	{
		if (criteria == null)
			return true;
		if (criteria instanceof LogicalCondition)
		{
			LogicalCondition l = (LogicalCondition) criteria;
			if (l.getOperator() != LogicalOperator.And)
				return false;
			boolean left = applyCriteria(l.getLeft(), unused, secondary);
			boolean right = applyCriteria(l.getRight(), unused, secondary);
			return left && right;
		}
		if (!(criteria instanceof ComparisonCondition))
			return false;
		ComparisonCondition c = (ComparisonCondition) criteria;
		SqlNode left = c.getLeft();
		SqlNode right = c.getRight();
		ComparisonOperator op = c.getOperator();
		if (!(left instanceof ColumnReference) && right instanceof ColumnReference)
		{
			SqlNode t = left;
			left = right;
			right = t;
			op = op == ComparisonOperator.GREATER ? ComparisonOperator.LESS : op == ComparisonOperator.LESS ? ComparisonOperator.GREATER
					: op == ComparisonOperator.GREATER_EQUAL ? ComparisonOperator.LESS_EQUAL : op == ComparisonOperator.LESS_EQUAL ? ComparisonOperator.GREATER_EQUAL : op;
		}
		if (!(left instanceof ColumnReference) || !isOwnColumn((ColumnReference) left))
			return false;
		Operand column = new Operand();
		column.column = this.table.getColumn(((ColumnReference) left).getColumnName());
		column.value = column.column.getName();
		Operand value = new Operand();
		Operator operator;
		if (op == ComparisonOperator.IN && right instanceof ValueList)
		{
			for (SqlNode item : ((ValueList) right).getItems())
			{
				if (!(item instanceof TypedValue))
					return false;
				value.values.add(((TypedValue) item).getText());
			}
			operator = Operator.IN;
		}
		else
		{
			if (!(right instanceof TypedValue) || ((TypedValue) right).getType() == DataType.NULL)
				return false;
			value.value = ((TypedValue) right).getText();
			switch (op)
			{
				case EQUAL: operator = Operator.EQUAL; break;
				case GREATER: operator = Operator.BIGGER; break;
				case GREATER_EQUAL: operator = Operator.BIGGER_EQUAL; break;
				case LESS: operator = Operator.SMALLER; break;
				case LESS_EQUAL: operator = Operator.SMALLER_EQUAL; break;
				default: return false;
			}
		}
		return applyFilter(operator, column, value, secondary);
	}

	/** A column of this table, unqualified or qualified by the table's name or alias in the statement. */
	private boolean isOwnColumn(ColumnReference ref)
	{
		if (this.table.getColumn(ref.getColumnName()) == null)
			return false;
		TableReference q = ref.getTable();
		if (q == null || StringUtils.isEmpty(q.getTableName()))
			return true;
		return matchesReference(this.statement instanceof SelectStatement ? ((SelectStatement) this.statement).getFrom() : null, q, this.table);
	}

	/** Whether the qualifier names (or is) a FROM entry of table, by alias or by table name. */
	static boolean matchesReference(TableReference t, TableReference qualifier, TableInfo table)
	{
		for (; t != null; t = t.getJoin() == null ? null : t.getJoin().getRightTable())
		{
			if (t.isNested() && matchesReference(t.getNested(), qualifier, table))
				return true;
			if (table.getName().equalsIgnoreCase(t.getTableName()) && (t == qualifier || qualifier.getTableName().equalsIgnoreCase(t.getExposedName())
					|| (qualifier.getAlias() == null && qualifier.getTableName().equalsIgnoreCase(t.getTableName()))))
				return true;
		}
		return false;
	}
}
