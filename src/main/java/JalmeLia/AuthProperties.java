package JalmeLia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** A row or property bag of String values; names match ignoring case and keep their order. */
public class AuthProperties implements ResultRow, RowData, DataRecord
{
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();

	public String get(String name)
	{
		return name == null ? null : this.values.get(name.toLowerCase());
	}

	public String getValue(String name)
	{
		return get(name);
	}

	public void put(String name, String value)
	{
		this.names.put(name.toLowerCase(), name);
		this.values.put(name.toLowerCase(), value);
	}

	public void set(String name, String value)
	{
		put(name, value);
	}

	public String[] getNames()
	{
		return new ArrayList<String>(this.names.values()).toArray(new String[0]);
	}
}
