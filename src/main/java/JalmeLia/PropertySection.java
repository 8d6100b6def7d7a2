package JalmeLia;

import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/** The named values of a row as a section: a name ending in # holds every value put under it. */
class PropertySection
{
	private final AuthProperties row;

	PropertySection(AuthProperties row)
	{
		this.row = row;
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
		for (String name : this.row.getNames())
		{
			if (p.matcher(name).matches())
				out.add(name);
		}
		return out;
	}

	/** The values of a name; null when it has none. */
	Vector getValues(String name, boolean ignoreCase)
	{
		List<String> v = this.row.getAll(name);
		return v.isEmpty() ? null : new Vector<String>(v);
	}
}
