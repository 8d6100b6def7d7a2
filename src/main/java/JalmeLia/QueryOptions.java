package JalmeLia;

/** In-process telemetry: counts the events the plan steps report, per kind (3 = row read). */
public class QueryOptions
{
	private final long[] counts = new long[8];

	public synchronized void track(Connection source, int kind, int count)
	{
		if (kind >= 0 && kind < this.counts.length)
			this.counts[kind] += count;
	}

	public void report(Connection source, int kind, int count)
	{
		track(source, kind, count);
	}

	public synchronized long getCount(int kind)
	{
		return this.counts[kind];
	}
}
