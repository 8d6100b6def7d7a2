package JalmeLia;

/** One setting request to a component: a name, and a value to set or none for a query. */
public class ConfigProperty
{
	private final String name;
	private final String value;

	/** A query of the named setting. */
	public ConfigProperty(String name)
	{
		this(name, null);
	}

	public ConfigProperty(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	/** "Name=Value" sets, a plain "Name" queries. */
	public static ConfigProperty parse(String setting)
	{
		int eq = setting.indexOf('=');
		if(eq < 0)
			return new ConfigProperty(setting.trim());
		return new ConfigProperty(setting.substring(0, eq).trim(), setting.substring(eq + 1));
	}

	public String getName()
	{
		return this.name;
	}

	public boolean isNamed(String name)
	{
		return this.name.equalsIgnoreCase(name);
	}

	public boolean isQuery()
	{
		return this.value == null;
	}

	public String getValue()
	{
		return this.value;
	}

	public String getString()
	{
		return getValue();
	}

	public boolean getBoolValue()
	{
		return Boolean.parseBoolean(this.value.trim());
	}

	public boolean getBoolean()
	{
		return getBoolValue();
	}

	public int getIntValue()
	{
		try
		{
			return Integer.parseInt(this.value.trim());
		}
		catch(NumberFormatException e)
		{
			throw new EdiException(e);
		}
	}
}
