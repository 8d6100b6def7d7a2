package JalmeLia;

import java.sql.SQLException;

/** Helpers for the driver's connect path. */
public final class DriverUtil
{
	private DriverUtil()
	{
	}

	/** The URL remainder is either the name of a connection the context factory knows or the connection string itself. */
	public static String resolveConnectionString(String subLocation) throws Exception
	{
		Object named = ContextFactory.getInstance().lookup(subLocation);
		if(named != null)
			return named.toString();
		return subLocation == null ? "" : subLocation;
	}

	public static SQLException toSQLException(String message)
	{
		return new SQLException(message == null ? "Unknown error." : message);
	}
}
