package JalmeLia;

/** A system table built from the catalog's metadata, optionally for one schema and table. */
abstract class MetadataQuery
{
	protected String schemaName;
	protected String tableName;
	protected SchemaList catalog;
	protected EventLog logger;
	protected String logCategory = LogCategory.QUERY;
	protected Object source;
	protected ColumnSpec[] columns;

	MetadataQuery(SchemaList catalog, ColumnSpec[] columns) throws Exception
	{
		this.catalog = catalog;
		this.columns = columns;
		this.source = this;
	}

	public abstract QueryPlan execute() throws Exception;
}
