package JalmeLia;

/** What an expression sees while it is evaluated: the connection, the parameters, the engine. */
public class RowContext implements EvalContext
{
	private final QueryExecutor engine;
	private final ParameterList parameters;
	private ColumnSpec[] sourceColumns;
	private ColumnInfo targetColumn;
	private java.util.List<Object[]> group;

	public RowContext(QueryExecutor engine, ParameterList parameters)
	{
		this.engine = engine;
		this.parameters = parameters;
	}

	public QueryExecutor getEngine()
	{
		return this.engine;
	}

	public ConnectionSettings getSettings()
	{
		return this.engine.getSettings();
	}

	public ParameterList getParameters()
	{
		return this.parameters;
	}

	/** The columns of the row the expressions are bound to. */
	public ColumnSpec[] getSourceColumns()
	{
		return this.sourceColumns;
	}

	void setSourceColumns(ColumnSpec[] columns)
	{
		this.sourceColumns = columns;
	}

	/** The column a value is being computed for; may be null. */
	public ColumnInfo getTargetColumn()
	{
		return this.targetColumn;
	}

	/** The rows of the group being aggregated; null outside GROUP BY and aggregates. */
	java.util.List<Object[]> getGroup()
	{
		return this.group;
	}

	void setGroup(java.util.List<Object[]> group)
	{
		this.group = group;
	}

	/** The converter of the functions and of ISNULL's result. */
	public ValueConverter getTypeConverter()
	{
		return ValueConverter.DEFAULT;
	}

	public ValueConverter getDateConverter()
	{
		return getTypeConverter();
	}

	public ValueConverter getNumberConverter()
	{
		return getTypeConverter();
	}

	public Connection2 getConnection()
	{
		return this.engine == null ? null : getSettings();
	}
}
