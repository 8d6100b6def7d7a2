package JalmeLia;

/**
 * An operation run in a context (a stored procedure, or a step a procedure invokes): initialize
 * prepares (or does) its work, execute runs it; an operation written for an execution context
 * gets it as one.
 */
public interface ConnectionInitializer
{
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

	default void execute(ConnectionContext context) throws DataAccessException
	{
		if (context instanceof ExecutionContext)
			execute((ExecutionContext) context);
		else
			initialize(context);
	}

	default void execute(ExecutionContext context) throws DataAccessException
	{
		initialize(context);
	}

	default void configure(ExecutionContext context) throws DataAccessException
	{
	}
}
