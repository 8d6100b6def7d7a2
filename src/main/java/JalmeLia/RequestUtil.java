package JalmeLia;

/** Settings of a change request. */
public class RequestUtil
{
	/** Records how many rows the request changes when it succeeds (its update count). */
	public static void configure(AuthProperties request, int rows)
	{
		request.set("rowcount", String.valueOf(rows));
	}
}
