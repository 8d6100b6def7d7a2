package JalmeLia;

/** Receives a delimited report field by field. */
public interface CsvSource
{
	void onField(String value) throws DataAccessException;

	void onRowEnd() throws DataAccessException;
}
