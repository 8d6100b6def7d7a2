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
	private java.util.HashMap<String, Integer> positions;
	private java.util.Vector<String> positional;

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

	/** Column positions by name, in the bag's order. */
	public java.util.HashMap<String, Integer> getColumns()
	{
		java.util.HashMap<String, Integer> cols = new java.util.HashMap<String, Integer>();
		int i = 0;
		for (String n : this.names.values())
			cols.put(n, i++);
		return cols;
	}

	/** The values in the bag's order. */
	public java.util.Vector<String> getValues()
	{
		return new java.util.Vector<String>(this.values.values());
	}

	/** Binds the bag to columns by position; values set later by position land under these names. */
	public void setColumns(java.util.HashMap columns)
	{
		java.util.Vector<String> old = this.positions == null ? getValues() : this.positional;
		this.positions = columns == null ? new java.util.HashMap<String, Integer>() : new java.util.HashMap<String, Integer>(columns);
		setValues(old);
	}

	public void setValues(java.util.Vector values)
	{
		this.positional = new java.util.Vector<String>();
		if (values != null)
			for (Object v : values)
				this.positional.add(v == null ? null : String.valueOf(v));
		if (this.positions == null)
			return;
		this.names.clear();
		this.values.clear();
		java.util.List<java.util.Map.Entry<String, Integer>> cols = new ArrayList<java.util.Map.Entry<String, Integer>>(this.positions.entrySet());
		cols.sort(java.util.Map.Entry.comparingByValue());
		for (java.util.Map.Entry<String, Integer> c : cols)
			put(c.getKey(), c.getValue() < this.positional.size() ? this.positional.get(c.getValue()) : null);
	}

	public void setValueAt(int index, String value)
	{
		java.util.Vector<String> v = this.positional == null ? getValues() : this.positional;
		while (v.size() <= index)
			v.add(null);
		v.set(index, value);
		setValues(v);
	}

	/** How many values the name holds. */
	public int getValueCount(String name)
	{
		List<String> all = getAll(name);
		return all.size();
	}

	/** The bag keeps its bound columns; positional values never add names. */
	public void setFixedColumns(boolean fixed)
	{
	}
}
