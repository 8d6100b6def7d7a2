package JalmeLia;

import java.util.HashSet;
import java.util.Set;

/** A request body built with add; a path whose items were added by index keeps them when the whole value is added after. */
public class JsonPostData extends JsonBuilder
{
	private final Set<String> arrays = new HashSet<String>();

	public void add(String path, String value, int type) throws DataAccessException
	{
		int b = path.lastIndexOf('[');
		if (b > 0 && path.endsWith("]"))
			this.arrays.add(path.substring(0, b));
		else if (this.arrays.contains(path))
			return;
		put(path, value, type);
	}
}
