/*
 * Holds the SQL command given to a prepared query; close releases nothing.
 */
package JalmeLia;

/** A prepared command of one connection. */
public class CommandHandler implements PreparedQuery
{
	private final SqlCommand command;

	public CommandHandler(ConnectionSettings settings, SqlCommand command)
	{
		this.command = command;
	}

	public SqlCommand getCommand()
	{
		return this.command;
	}

	public void close()
	{
	}
}
