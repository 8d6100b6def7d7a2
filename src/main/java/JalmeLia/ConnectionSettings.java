package JalmeLia;

import java.util.Hashtable;

/**
 * The engine-side connection: the merged connection properties, kept under normalized keys
 * (lower case, no spaces or underscores).
 */
public class ConnectionSettings implements Connection, Connection2, DbConnection
{
	protected final Hashtable<String, Object> properties;
	private String catalog;

	public ConnectionSettings(Hashtable<String, Object> properties)
	{
		this.properties = properties == null ? new Hashtable<String, Object>() : properties;
	}

	/** The key the driver stores a property under: "OAuth Client_Id" becomes "oauthclientid". */
	protected static String propertyKey(String name)
	{
		String key = name.replace(" ", "").toLowerCase();
		return key.startsWith("_persist_") ? key : key.replace("_", "");
	}

	/** The property's text, or null when it is not set; a stream value gives a placeholder. */
	public String getProperty(String name)
	{
		Object value = name == null ? null : this.properties.get(propertyKey(name));
		if (value == null && name != null && !propertyKey(name).equals("other"))
			return getOtherSetting(name);
		return value == null ? null : StringUtils.asString(value);
	}

	/** A sub-setting of Other, which holds Key=Value pairs separated by ';' or line breaks. */
	private String getOtherSetting(String name)
	{
		String other = getProperty("Other");
		if (StringUtils.isEmpty(other))
			return null;
		for (String part : other.split("[;\\r\\n]"))
		{
			int eq = part.indexOf('=');
			if (eq > 0 && propertyKey(part.substring(0, eq).trim()).equals(propertyKey(name)))
				return part.substring(eq + 1).trim();
		}
		return null;
	}

	public String get(String name)
	{
		return getProperty(name);
	}

	public String getString(String name)
	{
		return getProperty(name);
	}

	public String getConnectionProperty(String name)
	{
		return getProperty(name);
	}

	/** The signing region: AWSRegion when set, else the region of the Marketplace setting. */
	public String getRegion() throws DataAccessException
	{
		String region = getProperty("AWSRegion");
		if (!StringUtils.isEmpty(region))
			return region;
		String market = getProperty("Marketplace");
		return MarketplaceEndpoints.getRegion(StringUtils.isEmpty(market) ? "United States" : market);
	}

	public ServiceClient getClient()
	{
		return new ServiceClient(this);
	}

	/** Refuses operation when the connection turns capability off, as requireCapability does. */
	public void set(String capability, String operation) throws DataAccessException
	{
		requireCapability(capability, operation);
	}

	/** Refuses the operation when the connection turns the capability off (its setting is "false"). */
	public void requireCapability(String capability, String operation) throws DataAccessException
	{
		if ("false".equalsIgnoreCase(getProperty(capability)))
			throw new DataAccessException("Capability", "The operation " + operation + " needs the " + capability + " capability, which this connection turns off.");
	}

	/** def when the property is unset or empty; otherwise true only for "true" in any case. */
	public boolean getBoolean(String name, boolean def)
	{
		String value = getProperty(name);
		if(StringUtils.isEmpty(value))
			return def;
		return "true".equalsIgnoreCase(value.trim());
	}

	/** The log; one that writes nothing when the connection keeps none. */
	public EventLog getLogger()
	{
		return this instanceof EventLog ? (EventLog)this : (level, category, fmt, args) -> { };
	}

	/** Renders the dates of relative periods as date-time literals. */
	public DateFormatter getDateFormatter()
	{
		return new DateFormatter();
	}

	/** The catalog the JDBC connection selected; null when none. */
	public String getCatalog()
	{
		return this.catalog;
	}

	public void setCatalog(String catalog)
	{
		this.catalog = catalog;
	}

	/** A table of the catalog; fails naming it when it does not exist. */
	public TableMetadata getTable(String catalog, String schema, String name, boolean refresh, boolean includeViews) throws DataAccessException
	{
		return new TableMetadata(new QueryExecutor(this, null).findTable(schema, name));
	}

	/** The tables of a FROM chain by name (lower case) and by alias. */
	public java.util.Hashtable<String, TableMetadata> getTables(TableReference from) throws DataAccessException
	{
		java.util.Hashtable<String, TableMetadata> out = new java.util.Hashtable<String, TableMetadata>();
		for (TableReference t = from; t != null; t = t.getJoin() == null ? null : t.getJoin().getRightTable())
		{
			if (t.getSubquery() == null && !t.isNested())
			{
				TableMetadata m = getTable(t.getCatalog(), t.getSchema(), t.getTableName(), false, true);
				out.put(t.getTableName(), m);
				out.put(t.getTableName().toLowerCase(), m);
				if (t.getAlias() != null)
					out.put(t.getAlias(), m);
			}
		}
		return out;
	}

	public ValueConverter getFormatter()
	{
		return ValueConverter.DEFAULT;
	}

	public ValueConverter getParser()
	{
		return ValueConverter.DEFAULT;
	}

	public boolean supports(Capability capability, boolean dflt)
	{
		return ProviderInfo.INSTANCE.isEnabled(capability, dflt);
	}
}
