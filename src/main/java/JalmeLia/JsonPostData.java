package JalmeLia;

/** A request body built with add. */
public class JsonPostData extends JsonBuilder
{
	public void add(String path, String value, int type) throws DataAccessException
	{
		put(path, value, type);
	}
}
