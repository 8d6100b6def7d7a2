package JalmeLia;

/** Told of each row an operation run for it answers. */
public interface ResultCallback
{
	void handleResult(ResultRow row) throws DataAccessException;
}
