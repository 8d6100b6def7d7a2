package JalmeLia;

/** A formatter function that maps its values to one text. */
public abstract class TextFunction implements Aggregator
{
	public abstract String evaluate(String[] args) throws DataAccessException;

	public String computeMax(String[] values, String[] params) throws DataAccessException
	{
		return evaluate(values);
	}
}
