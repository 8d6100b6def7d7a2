package JalmeLia;

/** The schema of a statement could not be found. */
class SchemaException extends DataAccessException
{
	SchemaException(String message)
	{
		super("Schema", message);
	}
}
