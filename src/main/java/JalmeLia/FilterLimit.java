package JalmeLia;

/**
 * How an IN list on a key column is sent: RestrictedIn sends at most count values per request,
 * so a longer list is split over several requests; Ultimate sends each value in a request of its
 * own, however many values the list holds (count -1).
 */
public class FilterLimit
{
	public enum Mode
	{
		Ultimate, RestrictedIn
	}

	private final Mode mode;
	private final int count;

	public FilterLimit(Mode mode, int count)
	{
		this.mode = mode;
		this.count = count;
	}

	public Mode getMode()
	{
		return this.mode;
	}

	public int getCount()
	{
		return this.count;
	}
}
