package JalmeLia;

/** The context a stored procedure runs in. */
public class ExecutionContext extends RequestContext
{
	public ExecutionContext(ConnectionSettings settings, AuthProperties properties)
	{
		super(settings, properties);
	}
}
