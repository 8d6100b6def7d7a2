package JalmeLia;

/** Receives the rows a response yields. */
public interface RowHandler
{
	void processRow(AuthProperties row) throws DataAccessException;
}
