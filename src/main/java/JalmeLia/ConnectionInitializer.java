package JalmeLia;

/** An operation that runs in a context: a stored procedure, or a step a procedure invokes. */
public interface ConnectionInitializer
{
	void execute(ConnectionContext context) throws DataAccessException;

	String getName();

	default String getServiceName()
	{
		return getName();
	}

	default void initialize(ConnectionContext context) throws DataAccessException
	{
	}
}
