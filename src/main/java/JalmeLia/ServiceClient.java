package JalmeLia;

/** The client of a connection that requests and temporary tables are read on. */
public class ServiceClient
{
	final ConnectionSettings settings;

	public ServiceClient(ConnectionSettings settings)
	{
		this.settings = settings;
	}
}
