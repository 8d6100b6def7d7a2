package JalmeLia;

/** A prepared command of one connection. */
public class CommandHandler implements PreparedQuery
{
	private final ConnectionSettings settings;
	private final SqlCommand command;

	public CommandHandler(ConnectionSettings settings, SqlCommand command)
	{
		this.settings = settings;
		this.command = command;
	}

	public SqlCommand getCommand()
	{
		return this.command;
	}

	public ConnectionSettings getSettings()
	{
		return this.settings;
	}

	public void close()
	{
	}
}
