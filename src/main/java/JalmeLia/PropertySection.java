package JalmeLia;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * The named values of one row section. A name may hold several values: setting a name that ends
 * in # appends, any other name is replaced.
 */
class PropertySection
{
	private final LinkedHashMap<String, Vector<String>> values = new LinkedHashMap<String, Vector<String>>();

	void set(String name, String value)
	{
		Vector<String> v = this.values.get(name);
		if (v == null || !name.endsWith("#"))
		{
			v = new Vector<String>();
			this.values.put(name, v);
		}
		v.add(value);
	}

	/** The names matching the pattern, where * stands for any run of characters. */
	Vector getNames(String pattern, boolean ignoreCase)
	{
		String[] parts = pattern.split("\\*", -1);
		StringBuilder re = new StringBuilder();
		for (int i = 0; i < parts.length; i++)
			re.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
		Pattern p = Pattern.compile(re.toString(), ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
		Vector<String> out = new Vector<String>();
		for (String name : this.values.keySet())
		{
			if (p.matcher(name).matches())
				out.add(name);
		}
		return out;
	}

	/** The values of a name; null when it has none. */
	Vector getValues(String name, boolean ignoreCase)
	{
		for (Map.Entry<String, Vector<String>> e : this.values.entrySet())
		{
			if (ignoreCase ? e.getKey().equalsIgnoreCase(name) : e.getKey().equals(name))
				return e.getValue();
		}
		return null;
	}
}
