/*
 * Does nothing unless IncludeReports is true (false when unset); otherwise it passes ReportTypes
 * to ReportListFetcher when that setting is non-empty, then adds each table the fetcher returns to
 * the schema.
 */
package JalmeLia;

/** With IncludeReports, adds the report tables ReportListFetcher lists to the connection's schema. */
public class ReportTablesLoader
{
	public void load(ConnectionSettings settings, SchemaSource schema) throws Exception
	{
		if (!settings.getBoolean("IncludeReports", false))
			return;
		AuthProperties props = new AuthProperties();
		if (!StringUtils.isEmpty(settings.getProperty("ReportTypes")))
			props.put("ReportTypes", settings.getProperty("ReportTypes"));
		ReportListFetcher fetcher = new ReportListFetcher();
		fetcher.loadTables(new ConnectionContext(settings, props));
		// Runs before getTables, after loadTables has fetched the list.
		fetcher.finishTables();
		for (TableInfo t : fetcher.getTables())
			schema.addTable(t);
	}
}
