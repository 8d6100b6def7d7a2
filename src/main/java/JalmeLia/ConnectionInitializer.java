package JalmeLia;

/** An operation run in a context: initialize prepares (or does) its work, execute runs it. */
public interface ConnectionInitializer
{
	String getName();

	default String getServiceName()
	{
		return getName();
	}

	default void initialize(ConnectionContext context) throws DataAccessException
	{
	}

	default void execute(ConnectionContext context) throws DataAccessException
	{
		initialize(context);
	}
}
