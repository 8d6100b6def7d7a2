package JalmeLia;

/** One read of a system table: the catalog it lists and the connection's log. */
class SystemTable
{
	final SchemaList catalog;
	final EventLog logger;

	SystemTable(SchemaList catalog, EventLog logger)
	{
		this.catalog = catalog;
		this.logger = logger;
	}
}
