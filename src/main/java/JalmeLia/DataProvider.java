package JalmeLia;

/**
 * What the data source offers the statement tasks. Its capability flags follow the driver's
 * properties: local views are offered (Views, UserDefinedViews and UserViewsSchemaName configure
 * them); no property offers UPSERT, so capability 8 is absent.
 */
class DataProvider
{
	static final int VIEWS = 0x1000;
	static final int UPSERT = 8;
	static final int CAPABILITIES = VIEWS;

	private final QueryExecutor engine;

	DataProvider(QueryExecutor engine)
	{
		this.engine = engine;
	}

	boolean supports(int capability)
	{
		return (CAPABILITIES & capability) == capability;
	}

	/** The comma-separated capability tokens of a table's schema file (attribute capabilities). */
	String getTableCapabilities(String table)
	{
		try
		{
			String c = this.engine.findTable(null, table).getProperty("capabilities");
			return c == null ? "" : c;
		}
		catch (DataAccessException e)
		{
			return "";
		}
	}

	String getProperty(ConnectionProperty property)
	{
		return this.engine.getSettings().getProperty(property.name());
	}
}
