package JalmeLia;

import java.util.Hashtable;

/** A column of an aggregate (an internal schema file describing a nested JSON object or array). */
public class AggregateColumn
{
	private final String name;
	private final String dataType;
	private final Hashtable<String, String> properties = new Hashtable<String, String>();

	public AggregateColumn(String name, String dataType)
	{
		this.name = name;
		this.dataType = dataType;
	}

	public String getName()
	{
		return this.name;
	}

	public String getDataType()
	{
		return this.dataType;
	}

	public String getProperty(String key)
	{
		return this.properties.get(key.toLowerCase());
	}

	public void setProperty(String key, String value)
	{
		this.properties.put(key.toLowerCase(), value);
	}

	public boolean isRequired()
	{
		return StringUtils.toBoolean(getProperty("required"), false);
	}

	/** The comma list of allowed values; null when any value is allowed. */
	public String getAllowedValues()
	{
		return getProperty("other:values");
	}
}
