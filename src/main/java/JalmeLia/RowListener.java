package JalmeLia;

/** Told of each row a response reader finds; the context's outputs hold the row. */
public interface RowListener
{
	void onRow(ConnectionContext context) throws DataAccessException;
}
