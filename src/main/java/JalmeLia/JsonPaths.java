package JalmeLia;

/** Turns a function's JSON path ($.a[x].b) into the document's path form (/json/a[x]/b). */
class JsonPaths
{
	static String normalize(String path)
	{
		if (path == null)
			return "/json";
		String p = path.trim();
		if (p.startsWith("/"))
			return p;
		if (p.startsWith("$"))
			p = p.substring(1);
		StringBuilder sb = new StringBuilder("/json");
		for (String part : p.split("\\."))
		{
			if (part.isEmpty())
				continue;
			if (!part.startsWith("["))
				sb.append('/');
			sb.append(part);
		}
		return sb.toString();
	}
}
