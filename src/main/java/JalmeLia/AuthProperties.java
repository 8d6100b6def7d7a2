package JalmeLia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A row or property bag of String values; names match ignoring case and keep their order. */
public class AuthProperties implements ResultRow, RowData, DataRecord
{
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, List<String>> multi = new LinkedHashMap<String, List<String>>();

	public String get(String name)
	{
		return name == null ? null : this.values.get(name.toLowerCase());
	}

	public String getValue(String name)
	{
		return get(name);
	}

	/** A name ending in '#' is multi-valued: each put appends, and get gives the first value. */
	public void put(String name, String value)
	{
		if (name.endsWith("#"))
		{
			List<String> list = this.multi.computeIfAbsent(name.toLowerCase(), k -> new ArrayList<String>());
			list.add(value);
			if (list.size() > 1)
				return;
		}
		this.names.put(name.toLowerCase(), name);
		this.values.put(name.toLowerCase(), value);
	}

	public void add(String name, String value)
	{
		put(name, value);
	}

	public void setValue(String name, String value)
	{
		put(name, value);
	}

	public String getProperty(String name)
	{
		return get(name);
	}

	public void setProperty(String name, String value)
	{
		put(name, value);
	}

	/** Every value of a multi-valued name (with or without its '#'), or the one value of any other. */
	public List<String> getAll(String name)
	{
		String key = name.toLowerCase();
		List<String> list = this.multi.get(key.endsWith("#") ? key : key + "#");
		if (list != null)
			return new ArrayList<String>(list);
		list = new ArrayList<String>();
		if (this.values.containsKey(key))
			list.add(this.values.get(key));
		return list;
	}

	public void remove(String name)
	{
		this.names.remove(name.toLowerCase());
		this.values.remove(name.toLowerCase());
		this.multi.remove(name.toLowerCase());
	}

	public String[] keys()
	{
		return getNames();
	}

	/** Names always match ignoring case. */
	public void setCaseInsensitive(boolean caseInsensitive)
	{
	}

	/** A copy with every value, multi-valued ones included. */
	public AuthProperties copy()
	{
		AuthProperties c = new AuthProperties();
		c.names.putAll(this.names);
		c.values.putAll(this.values);
		for (Map.Entry<String, List<String>> e : this.multi.entrySet())
			c.multi.put(e.getKey(), new ArrayList<String>(e.getValue()));
		return c;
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
