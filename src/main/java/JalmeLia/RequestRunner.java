/*
 * Runs a table provider's request and keeps its rows; any failure is turned into a
 * ConnectionException in the error list, so callers check getErrors instead of catching.
 */
package JalmeLia;

import java.util.ArrayList;
import java.util.List;

/** Runs a table provider's request; a failure is kept in the error list rather than thrown. */
public class RequestRunner
{
	private final RestTableProvider provider;
	private final List<Exception> errors = new ArrayList<Exception>();
	private List<AuthProperties> rows;

	public RequestRunner(ConnectionSettings settings, RestTableProvider provider)
	{
		this.provider = provider;
	}

	public void execute()
	{
		try
		{
			this.provider.execute();
			this.rows = this.provider.getRows();
		}
		catch (Exception e)
		{
			// A DataAccessException passes its own code to the wrapper; any other exception gets
			// code 500.
			this.errors.add(e instanceof ConnectionException ? e : new ConnectionException(e instanceof DataAccessException ? ((DataAccessException) e).getCode() : "500", StringUtils.getMessage(e)));
		}
	}

	public List<AuthProperties> getRows()
	{
		// Null until an execute gets its rows.
		return this.rows;
	}

	public List<Exception> getErrors()
	{
		return this.errors;
	}
}
