package JalmeLia;

import java.util.EnumMap;

/** Default values of the configuration options; an option without a default gives "". */
public class ConfigDefaults
{
	public static final ConfigDefaults instance = new ConfigDefaults();

	private final EnumMap<ConfigOption, String> values = new EnumMap<ConfigOption, String>(ConfigOption.class);

	private ConfigDefaults()
	{
		this.values.put(ConfigOption.PreferredCacheOptions, "");
	}

	public String get(ConfigOption option)
	{
		String v = this.values.get(option);
		return v == null ? "" : v;
	}
}
