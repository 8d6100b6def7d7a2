package JalmeLia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The schemas a connection exposes; the active one is named by the Schema property. */
class SchemaList
{
	private static final Map<ConnectionSettings, SchemaList> catalogs = new WeakHashMap<ConnectionSettings, SchemaList>();

	List<SchemaEntry> schemas = new ArrayList<SchemaEntry>();
	/** The connection's row-read counts. */
	final QueryOptions telemetry = new QueryOptions();

	SchemaList()
	{
	}

	/** The catalog of a connection, loaded on first use. */
	static SchemaList of(ConnectionSettings settings) throws DataAccessException
	{
		synchronized (catalogs)
		{
			SchemaList list = catalogs.get(settings);
			if (list == null)
			{
				SchemaSource s = new SchemaSource(defaultSchema(settings));
				try
				{
					s.load(settings.getProperty("Location"));
				}
				catch (Exception e)
				{
					throw new DataAccessException("Catalog", "The schema files could not be read: " + e.getMessage(), e);
				}
				list = new SchemaList();
				list.schemas.add(new SchemaEntry(s));
				SchemaSource views = new SchemaSource(ViewStore.schemaName(settings));
				views.reported = v -> ViewStore.reported(settings, v);
				try
				{
					ViewStore.load(settings, views);
				}
				catch (Exception e)
				{
					throw new DataAccessException("Views", "The views could not be read: " + e.getMessage(), e);
				}
				list.schemas.add(new SchemaEntry(views));
				catalogs.put(settings, list);
				// The report tables load on the registered catalog, so the queries they run see its tables.
				try
				{
					new ReportTablesLoader().load(settings, s);
				}
				catch (Exception e)
				{
					catalogs.remove(settings);
					throw e instanceof DataAccessException ? (DataAccessException)e : new DataAccessException("Catalog", "The schema files could not be read: " + e.getMessage(), e);
				}
			}
			return list;
		}
	}

	/** The Schema property, SellingPartner when unset. */
	static String defaultSchema(ConnectionSettings settings)
	{
		String s = settings.getProperty("Schema");
		return StringUtils.isEmpty(s) ? "SellingPartner" : s;
	}

	/** The schema of this name, ignoring case; null when there is none. */
	SchemaEntry find(String name)
	{
		for (SchemaEntry e : this.schemas)
		{
			if (e.name.equalsIgnoreCase(name))
				return e;
		}
		return null;
	}
}
