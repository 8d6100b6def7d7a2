package JalmeLia;

/** The context of one table request, as the request's executor writes its rows to it. */
public class RequestContext extends ConnectionContext
{
	public RequestContext(ConnectionSettings settings, AuthProperties properties)
	{
		super(settings, properties);
	}

	public AuthProperties newProperties()
	{
		return createRow();
	}

	public void setColumn(String name, String value)
	{
		setColumnValue(name, value);
	}

	public void writeRow()
	{
		commitRow();
	}

	/** Runs another table executor (a report table) in this context; its rows are this context's. */
	public void runTable(ReportRequestBase table, AuthProperties props) throws DataAccessException
	{
		table.initialize(this);
		table.execute();
		table.complete(this);
		table.finish();
	}
}
