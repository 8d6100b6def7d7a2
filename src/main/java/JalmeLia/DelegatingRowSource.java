/*
 * Forwards row iteration and value reads to the inherited inner object. At each call it checks
 * whether inner implements Rewindable or RowSource, and falls back to false, an empty column array
 * or null when it does not. A call to monitor.report(owner, 3, 1) accompanies each value read and
 * the advance that reaches the end. These reports are skipped when monitor is null or muted is
 * set.
 */
package JalmeLia;

class DelegatingRowSource extends TelemetryStep implements RowSource, Rewindable
{
	protected DelegatingRowSource(Connection connection, QueryPlan plan, QueryOptions options) 
	{
		super(connection, plan, options);
	}

	public boolean advance() throws Exception 
	{
		// A report is made only when advance succeeds and the inner source then says it is
		// finished. A failed advance returns false without a report.
		if ((inner instanceof Rewindable) && ((Rewindable) inner).advance())
		{
			if ((inner instanceof Rewindable) && ((Rewindable) inner).isFinished())
			{
				if (monitor != null && !muted) 
					monitor.report(owner, 3, 1);
			}
			
			return true;
		}
		
		return false;
	}

	public boolean isFinished() 
	{
		if (inner instanceof Rewindable)
			return ((Rewindable) inner).isFinished();
		
		return false;
	}

	public Column2[] getColumns() 
	{
		if (inner instanceof RowSource)
			return ((RowSource) inner).getColumns();
		
		return new Column2[0];
	}

	public Object getValue(String columnName, int columnIndex) throws Exception
	{
		if (inner instanceof RowSource)
		{
			if (monitor != null && !muted) 
				monitor.report(owner, 3, 1);
			
			return ((RowSource) inner).getValue(columnName, columnIndex);
		}

		return null;
	}

	public Object getValue(int columnIndex) throws Exception
	{
		if (inner instanceof RowSource)
		{
			if (monitor != null && !muted) 
				monitor.report(owner, 3, 1);
			
			return ((RowSource) inner).getValue(columnIndex);
		}

		return null;
	}
}
