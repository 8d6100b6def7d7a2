/*
 * Serves queries on the system schema by table name, compared ignoring case. TABLE_CONSTRAINTS
 * runs a primary-key query narrowed by the WHERE clause, VIEWS lists views through
 * ViewsTableFetcher, and any other name fails with DataAccessException. Every column of both
 * tables is declared as a string.
 */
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

	/**
	 * Builds one ColumnSpec per name, in the given order, all in the system schema and the named
	 * table.
	 */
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
			// Each filter value is read from the WHERE clause by column name and set on the query
			// before execute runs.
			pk.schemaName = ExpressionUtil.getParameter(q.getWhere(), "TABLE_SCHEMA");
			pk.tableName = ExpressionUtil.getParameter(q.getWhere(), "TABLE_NAME");
			pk.logger = log;
			return pk.execute();
		}
		if ("VIEWS".equalsIgnoreCase(name))
			return new ViewsTableFetcher(new SystemTable(catalog, log), columns(name, "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "TABLE_TYPE", "VIEW_DEFINITION", "CHECK_OPTION", "IS_UPDATABLE", "DEFINER", "SECURITY_TYPE", "CHARACTER_SET_CLIENT", "COLLATION_CONNECTION")).fetchViewRows();
		throw new DataAccessException("Query", "The table " + QueryExecutor.SYSTEM_SCHEMA + "." + name + " does not exist.");
	}
}
