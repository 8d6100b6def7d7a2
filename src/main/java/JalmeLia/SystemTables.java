package JalmeLia;

/**
 * The system tables of schema information_schema: TABLE_CONSTRAINTS (primary keys) and VIEWS.
 * An equality on TABLE_SCHEMA / TABLE_NAME under AND narrows the listing.
 */
final class SystemTables
{
	private SystemTables()
	{
	}

	private static ColumnSpec[] columns(String table, String... names)
	{
		ColumnSpec[] c = new ColumnSpec[names.length];
		for (int i = 0; i < names.length; i++)
			c[i] = new ColumnSpec(QueryExecutor.SYSTEM_SCHEMA, table, names[i], "string", false, true, null);
		return c;
	}

	static QueryPlan select(QueryExecutor engine, String name, SelectQuery q) throws Exception
	{
		SchemaList catalog = engine.getCatalog();
		EventLog log = engine.getSettings().getLogger();
		if ("TABLE_CONSTRAINTS".equalsIgnoreCase(name))
		{
			PrimaryKeysQuery pk = new PrimaryKeysQuery(catalog, columns(name, "CONSTRAINT_SCHEMA", "CONSTRAINT_NAME", "CONSTRAINT_TYPE", "TABLE_SCHEMA", "TABLE_NAME"));
			pk.schemaName = filter(q.getWhere(), "TABLE_SCHEMA");
			pk.tableName = filter(q.getWhere(), "TABLE_NAME");
			pk.logger = log;
			return pk.execute();
		}
		if ("VIEWS".equalsIgnoreCase(name))
			return new ViewsTableFetcher(new SystemTable(catalog, log), columns(name, "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "TABLE_TYPE", "VIEW_DEFINITION", "CHECK_OPTION", "IS_UPDATABLE", "DEFINER", "SECURITY_TYPE", "CHARACTER_SET_CLIENT", "COLLATION_CONNECTION")).fetchViewRows();
		throw new DataAccessException("Query", "The table " + QueryExecutor.SYSTEM_SCHEMA + "." + name + " does not exist.");
	}

	/** The literal compared for equality with the column under a chain of ANDs; null if none. */
	private static String filter(Condition c, String column)
	{
		if (c instanceof LogicalCondition && ((LogicalCondition)c).getOperator() == LogicalOperator.And)
		{
			String l = filter(((LogicalCondition)c).getLeft(), column);
			return l != null ? l : filter(((LogicalCondition)c).getRight(), column);
		}
		if (c instanceof ComparisonCondition && ((ComparisonCondition)c).getOperator() == ComparisonOperator.EQUAL)
		{
			ComparisonCondition cc = (ComparisonCondition)c;
			if (cc.getLeft() instanceof ColumnReference && ((ColumnReference)cc.getLeft()).getColumnName().equalsIgnoreCase(column) && cc.getRight() instanceof TypedValue)
				return ((TypedValue)cc.getRight()).getText();
		}
		return null;
	}
}
