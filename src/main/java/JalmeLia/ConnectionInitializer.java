package JalmeLia;

/** An operation that runs in a context: a stored procedure, or a step a procedure invokes. */
public interface ConnectionInitializer
{
	/** Runs in context; an operation written for an execution context gets it as one. */
	default void execute(ConnectionContext context) throws DataAccessException
	{
		execute((ExecutionContext) context);
	}

	default void execute(ExecutionContext context) throws DataAccessException
	{
		throw new DataAccessException("500", "The operation cannot run in this context.");
	}

	default void configure(ExecutionContext context) throws DataAccessException
	{
	}

	default String getName()
	{
		return null;
	}

	default String getServiceName()
	{
		return getName();
	}

	default void initialize(ConnectionContext context) throws DataAccessException
	{
	}
}
