package JalmeLia;

import java.util.Hashtable;

/**
 * The engine-side connection: the merged connection properties, kept under normalized keys
 * (lower case, no spaces or underscores), and the open/closed state.
 */
public class ConnectionSettings
{
	protected final Hashtable<String, Object> properties;
	private boolean closed = false;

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
		return value == null ? null : StringUtils.asString(value);
	}

	/** def when the property is unset or empty; otherwise true only for "true" in any case. */
	public boolean getBoolean(String name, boolean def)
	{
		String value = getProperty(name);
		if(StringUtils.isEmpty(value))
			return def;
		return "true".equalsIgnoreCase(value.trim());
	}

	public void close()
	{
		this.closed = true;
	}

	public boolean isClosed()
	{
		return this.closed;
	}
}
