/*
 * Holds one SystemTable read: the constructor copies its log and column specs, getCatalog wraps
 * its catalog, and a subclass builds the rows in fetchViewRows.
 */
package JalmeLia;

/** A system table that lists objects of every schema. */
abstract class SystemTableFetcher
{
	protected EventLog logger;
	protected String logSource = LogCategory.QUERY;
	protected Object context;
	protected ColumnSpec[] columns;
	private final SystemTable table;

	SystemTableFetcher(SystemTable table, ColumnSpec[] columns) throws Exception
	{
		this.table = table;
		this.columns = columns;
		this.logger = table.logger;
		this.context = table;
	}

	protected SchemaSet getCatalog()
	{
		// Builds a new SchemaSet on every call.
		return new SchemaSet(this.table.catalog);
	}

	public abstract QueryPlan fetchViewRows() throws Exception;
}
