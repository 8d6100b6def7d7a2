package JalmeLia;

/** A command prepared for execution by the engine. */
public interface PreparedQuery
{
	SqlCommand getCommand();

	void close() throws Exception;
}
