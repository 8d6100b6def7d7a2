package JalmeLia;

import java.util.Hashtable;

/** Creates the engine-side context for each driver connection. */
public class ContextFactory
{
	private static final ContextFactory INSTANCE = new ContextFactory();

	private ContextFactory()
	{
	}

	public static ContextFactory getInstance()
	{
		return INSTANCE;
	}

	/** Named connections: none is registered in this build, so the URL always carries the connection string itself. */
	public Object lookup(String name)
	{
		return null;
	}

	/** props holds the merged, lower-case connection properties. */
	public Object createContext(String productName, String connectionString, Hashtable<String, Object> props) throws Exception
	{
		return new DataSourceContext(props);
	}
}
